/*
 * Receives the result of ImageCompressor.compress: either the saved JPEG file or a failure with no
 * details.
 */
package com.garvefen.sdk.framework.compress;

import java.io.File;

/**
 * Result of ImageCompressor.compress.
 */
public interface CompressCallback {

    void onSuccess(File file);

    void onError();
}
