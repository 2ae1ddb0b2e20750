/*
 * Accepts file names ending in .err, .log or .location, in any letter case, for filtering
 * directory listings.
 */
package com.common.exception;

import java.io.File;
import java.io.FilenameFilter;

/**
 * log崩溃信息文件过滤器
 */
public class LogFilter implements FilenameFilter {

	public boolean isErr(String file) {
		// 不区分大小写
		return file.toLowerCase().endsWith(".err"); 
	}
	
	public boolean isLog(String file) {
		return file.toLowerCase().endsWith(".log"); 
	}
	
	public boolean isLocation(String file) {
		return file.toLowerCase().endsWith(".location"); 
	}

	/**
	 * The directory argument is ignored; only the name's suffix decides.
	 */
	@Override
	public boolean accept(File dir, String filename) {
		return isErr(filename) || isLog(filename)	|| isLocation(filename);
	}
}
