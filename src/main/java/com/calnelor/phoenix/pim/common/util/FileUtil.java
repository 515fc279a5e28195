/*
 * Downloads invoice files over HTTP and packs them into a zip that is returned as an InputStream.
 * invoiceUrlToZip fetches each file's URL through getInputStreamByUrl and writes the content into
 * a temporary zip as an entry named by its fileName. It then reopens that zip for reading.
 * getFileSuffix extracts an extension from a name or URL, and the nested DTOs carry the zip name
 * prefix and each file's name and URL.
 */
package com.calnelor.phoenix.pim.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class FileUtil {
    /**
     * 发票url转换为zip压缩包
     */
    public static InputStream invoiceUrlToZip(InvoiceUrlZipDTO invoiceUrlZipDTO) {

        FileInputStream fis = null;
        // 1.创建本地zip压缩文件
        try {
            // File.createTempFile needs a prefix of at least three characters and throws
            // IllegalArgumentException otherwise.
            File zipFile = File.createTempFile(invoiceUrlZipDTO.zipNamePrefix, ".zip");
            try (FileOutputStream fos = new FileOutputStream(zipFile);
                 CheckedOutputStream cos = new CheckedOutputStream(fos, new Adler32());
                 ZipOutputStream zos = new ZipOutputStream(cos)) {
                // A failing entry, including one whose download throws RuntimeException, escapes
                // as an unchecked exception that the IOException catch below does not handle, so
                // it leaves the method instead of returning null.
                invoiceUrlZipDTO.getInvoiceUrlFileDTOS().forEach(x -> {
                    try (InputStream is = getInputStreamByUrl(x.getFileUrl())) {
                        // A repeated fileName makes putNextEntry throw ZipException, which is then
                        // wrapped like any other IOException.
                        zos.putNextEntry(new ZipEntry(x.fileName));
                        int nextByte = 0;
                        while ((nextByte = is.read()) != -1) {
                            zos.write(nextByte);
                        }
                        zos.closeEntry();
                    } catch (IOException e) {
                        log.error("向压缩包写入数据异常", e);
                        throw new UncheckedIOException(e);
                    }
                });
                // Closing here writes the end of the archive before the file is reopened, so the
                // reader sees a complete zip; the automatic close afterwards has nothing left to
                // do.
                zos.close();
                fis = new FileInputStream(zipFile);
            } finally {
                // Runs whether or not writing succeeded, after the read stream has been opened on
                // the file.
                zipFile.delete();
            }
        } catch (IOException e) {
            log.error("将发票图片生成压缩包异常", e);
        }
        // Null when creating the temp file or writing the archive threw IOException.
        return fis;
    }

    public static InputStream getInputStreamByUrl(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Bounds only the time to connect, at 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            return conn.getInputStream();
        } catch (IOException e) {
            log.error("根据url获取输入流异常,error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the suffix including its dot, cut at a "?" that follows it. "a/b.pdf?x=1" gives
     * ".pdf", and "x?y.z" gives ".z" because that "?" comes before the dot. A blank name or one
     * without a dot gives "".
     */
    public static String getFileSuffix(String fileName) {
        if (StringUtils.isBlank(fileName) || !fileName.contains(".")) {
            return "";
        }
        int start = fileName.lastIndexOf(".");
        int end = fileName.length();
        if (fileName.contains("?") && fileName.lastIndexOf("?") > start) {
            end = fileName.lastIndexOf("?");
        }
        return fileName.substring(start, end);
    }

    /**
     * Built through its builder; the no-argument constructor is private.
     */
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Builder
    @NoArgsConstructor(access = AccessLevel.PRIVATE)
    @Data
    @Setter
    @Getter
    public static class InvoiceUrlZipDTO {
        private String zipNamePrefix;
        private List<InvoiceUrlFileDTO> invoiceUrlFileDTOS;
    }

    @Builder
    @Data
    @AllArgsConstructor
    @Getter
    @Setter
    public static class InvoiceUrlFileDTO {
        private Long fileId;
        private String fileName;
        private String fileUrl;
    }
}
