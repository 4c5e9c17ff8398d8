package com.ralmetia.polynari.contentpackagercommon;

/** An expansion file (obb), and the name its dictionary takes once installed. */
public class DictionaryFile {

    public final boolean isMain;
    public final int fileVersion;
    public final long fileSize;
    public final String fileName;

    public DictionaryFile(boolean isMain, int fileVersion, long fileSize, String fileName) {
        this.isMain = isMain;
        this.fileVersion = fileVersion;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }
}
