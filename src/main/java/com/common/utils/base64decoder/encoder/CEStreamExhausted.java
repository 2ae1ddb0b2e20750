package com.common.utils.base64decoder.encoder;

import java.io.IOException;

/**
 * CEStreamExhausted Signals the end of an input stream.
 */
public class CEStreamExhausted extends IOException {

}
