/*
 * Describes one cached asset: its source URL, its MIME type, and its file path formed as basePath
 * + "/" + fileName. isExist is checked once at construction; this class never refreshes it.
 */
package in.pelsavex.pelsavex.utils;

import java.io.File;

public class CacheObject {

    public String url;
    public String fileName;
    public String mimeType;
    public String filePath;
    public boolean isExist;

    public CacheObject(String url, String basePath, String fileName, String mimeType) {
        this.url =url;
        this.fileName =fileName;
        this.mimeType =mimeType;
        this.filePath = basePath+"/"+this.fileName;
        File file = new File(filePath);
        isExist = file.exists();
    }

}
