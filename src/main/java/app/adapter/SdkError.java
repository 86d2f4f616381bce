package app.adapter;

import app.model.AdError2;

import com.renrimex.family.client.PxError;

/**
 * Wraps an AdError2 as a PxError; a null err makes both getters throw.
 */
public class SdkError implements PxError {

    public AdError2 error;

    public SdkError(AdError2 err) {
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
