package app.adapter;

import app.model.AdError;

import com.renrimex.family.client.PxError;

/**
 * Wraps an AdError as a PxError; a null err makes both getters throw.
 */
public class SdkError implements PxError {

    public AdError error;

    public SdkError(AdError err) {
        this.error = err;
    }

    @Override
    public int getErrorCode() {
        return error.code;
    }

    @Override
    public String getErrorMessage() {
        return error.message;
    }
}
