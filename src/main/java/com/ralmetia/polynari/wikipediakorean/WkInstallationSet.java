/*
 * Describes the content this package installs: a single dictionary file named after one fixed
 * title, with that same title reported for it.
 */
package com.ralmetia.polynari.wikipediakorean;

import com.ralmetia.polynari.contentpackagercommon.DictionaryFile;
import com.ralmetia.polynari.contentpackagercommon.InstallationSet;

public final class WkInstallationSet implements InstallationSet {

    private static final String OriginalDictTitle = "Wikipedia Korean";
    private static final DictionaryFile[] InstalledDictObb = {
            new DictionaryFile(true, 14, 505291087L, OriginalDictTitle + ".cl"),
    };

    @Override
    public DictionaryFile[] getDictFiles() {
        return InstalledDictObb;
    }

    @Override
    public String getOriginalDictTitle(int idx) {
        // Returns the same title for every idx, because the set holds only one file.
        return OriginalDictTitle;
    }
}
