/*
 * Callback contract through which the image-cropping flow reports its outcome and obtains its crop
 * parameters and host activity.
 */
package com.common.view.imageCrop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

  void onPhotoCropped(Uri uri);

  void onCropCancel();

  void onCropFailed(String message);

  CropParams getCropParams();

  Activity getContext();
}
