package com.solratra.leya.utils.file;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtils {

    /**
     * The public download folder, ending with a separator so a file name can be appended.
     */
    public static String getDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
    }
}
