/*
 * Stand-in for the company purchaser-config client's CoordinationFileAttachmentModel
 * (com.calnelor.purconfig.client.model): one file a supplier uploaded.
 */
package com.calnelor.purconfig.client.model;

public class CoordinationFileAttachmentModel {

    private String filePath;

    private String ext1;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    @Override
    public String toString() {
        return "CoordinationFileAttachmentModel{filePath=" + filePath + ", ext1=" + ext1 + "}";
    }
}
