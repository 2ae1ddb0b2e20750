package com.common.utils.base64decoder.encoder;

import java.io.IOException;

/**
 * CEFormatException		An IOException subclass, the CEFormatException is used to signal that the
 * stream being processed is of an invalid format.
 */
public class CEFormatException  extends IOException{
	/**
	 * Only a message is kept, with no underlying cause attached.
	 */
	public CEFormatException(String msg) {
			super(msg);
	}
	
}
