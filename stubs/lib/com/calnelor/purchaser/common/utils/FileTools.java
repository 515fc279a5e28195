/*
 * Stand-in for the company purchaser library's FileTools (com.calnelor.purchaser.common.utils).
 */
package com.calnelor.purchaser.common.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class FileTools {

    /**
     * Creates the file and its missing parent directories; an existing file is left as it is.
     */
    public void createFile(String path) throws IOException {
        Path file = Paths.get(path).toAbsolutePath();
        Files.createDirectories(file.getParent());
        if (!Files.exists(file)) {
            Files.createFile(file);
        }
    }
}
