package com.talmetec.sdk.client.update;

/**
 * <p/>
 * Update Code . return error code at {@link UpdateCallback#callback(int, Object)}
 */

public interface UpdateCode {

    int UNKNOWN = -1;

    int CODE_DOWNLOAD_URL_EMPTY = 100;
    int CODE_FETCH_PLUGIN_INFO_FAIL = 101;
    int CODE_FETCH_PLUGIN_INFO_BAD_STATUS = 102;
    int CODE_FETCH_PLUGIN_INFO_READ_FAIL = 103;
    int CODE_FETCH_PLUGIN_INFO_JSON_FAIL = 104;
    int CODE_FETCH_PLUGIN_INFO_DECODE_FAIL = 105;
    int CODE_FETCH_PLUGIN_INFO_EMPTY = 106;

    int CODE_DOWNLOAD_PLUGIN_FAIL = 107;
    int CODE_DOWNLOAD_PLUGIN_FILE_WRITE_FAIL = 108;
    int CODE_DOWNLOAD_PLUGIN_FILE_NOT_FOUND = 109;
    int CODE_DOWNLOAD_JAR_FILE_INVALID = 110;
    int CODE_BACKUP_FAIL = 111;
    int CODE_UPDATE_SUCCESS = 150;
}
