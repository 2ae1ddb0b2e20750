/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.common.utils;

import android.support.v4.content.FileProvider;

public class ImageFileProvider extends FileProvider {
}
