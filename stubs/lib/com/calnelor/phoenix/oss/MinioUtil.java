/*
 * Stand-in for the company OSS library's MinioUtil (com.calnelor.phoenix.oss): object storage
 * operations on the local folder of MinioSettings.
 */
package com.calnelor.phoenix.oss;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MinioUtil {

    private final MinioSettings minioSettings;

    public MinioUtil(MinioSettings minioSettings) {
        this.minioSettings = minioSettings;
    }

    /**
     * Removes every object whose key starts with prefix (a folder of keys); returns "" when all
     * are gone, else the keys that could not be removed.
     */
    public String removeObjects(String prefix) throws IOException {
        Path folder = Paths.get(minioSettings.getLocalDir(), prefix);
        if (!Files.exists(folder)) {
            return "";
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(folder)) {
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        return paths.stream().filter(path -> !path.toFile().delete()).map(Path::toString).collect(Collectors.joining(","));
    }
}
