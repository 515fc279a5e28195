/*
 * Stand-in for the company OSS library's OssUtil (com.calnelor.phoenix.oss): files stored under
 * their keys in the local folder of MinioSettings.
 */
package com.calnelor.phoenix.oss;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class OssUtil {

    private final MinioSettings minioSettings;

    public OssUtil(MinioSettings minioSettings) {
        this.minioSettings = minioSettings;
    }

    public void downLoadToLocalPath(String key, String localAbsPath) throws IOException {
        Path target = Paths.get(localAbsPath);
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(object(key), target, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Stores the stream under key and returns the key.
     */
    public String uploadFileByInputStream(String key, InputStream inputStream, Module module, boolean overwrite) throws IOException {
        Path target = object(key);
        Files.createDirectories(target.getParent());
        if (overwrite) {
            Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.copy(inputStream, target);
        }
        return key;
    }

    public String fileKeyToDownloadUrlViaPlatform(String key) {
        return object(key).toUri().toString();
    }

    private Path object(String key) {
        return Paths.get(minioSettings.getLocalDir(), key).toAbsolutePath().normalize();
    }
}
