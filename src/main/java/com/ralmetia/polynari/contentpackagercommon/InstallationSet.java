package com.ralmetia.polynari.contentpackagercommon;

/** The dictionaries a packager delivers as expansion files, and their titles. */
public interface InstallationSet {

    DictionaryFile[] getDictFiles();

    String getOriginalDictTitle(int idx);
}
