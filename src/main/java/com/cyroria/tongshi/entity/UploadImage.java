package com.cyroria.tongshi.entity;

/**
 * The image server's answer to an upload, read from JSON (JsonUtil.parseJsonToBean); not a table.
 * The field names are the JSON keys. An error_code of 0 means the upload succeeded.
 */
public class UploadImage {

    private int error_code;
    private String error_message;
    private String file_id;
    private String file_size;
    private FileIds file_ids;

    /** The names the server gave the stored file and its thumbnails. */
    public static class FileIds {

        private String[] thumbfilenames;

        public String[] getThumbfilenames() {
            return thumbfilenames;
        }
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_size() {
        return file_size;
    }

    public FileIds getFile_ids() {
        return file_ids;
    }
}
