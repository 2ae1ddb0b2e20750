/*
 * Stores and reads AdEntity and ApplicationEntity rows in the local FinalDb obtained from
 * CommonUtil.getLocalDb. Writes run inside a transaction. Application rows are tagged with their
 * page markers on save, so getApp can read one page back by startRecord.
 */
package com.common.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.common.entity.AdEntity;
import com.common.entity.ApplicationEntity;
import com.common.utils.CommonUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.commons.lang.StringUtils;

public class AdDao {
	private static String TAG=AdDao.class.getName();
	private FinalDb db;
	private Context mContext;
	
	public AdDao(Context context){
		this.mContext=context;
		this.db=CommonUtil.getLocalDb(mContext);
	}
	//获取广告信息
	public List<AdEntity> getAd(AdEntity ad){
		Log.i(TAG, "从本地获取记录 getAd");
		// A null posterId becomes the text "null" through String.valueOf, so it only matches rows
		// whose adId holds that text; a null ad throws before the query.
		List<AdEntity> adList = db.findAllByWhere(AdEntity.class, "adId = "+quote(ad.getPosterId()));
		return adList;
	}
	
	//获取广告信息
			public List<AdEntity> getAd(){
				Log.i(TAG, "从本地获取记录 getAd");
				// Passes an empty condition string to FinalDb instead of filtering by poster id.
				List<AdEntity> adList = db.findAllByWhere(AdEntity.class, "");
				return adList;
			}
	
	//新增
		public void addAd(AdEntity ad){
			db.beginTransaction();
			db.save(ad);
			db.setTransactionSuccessful();
			db.endTransaction();//commit提交事务
		}
		
		public void deleteAd(){
			db.beginTransaction();
			db.deleteByWhere(AdEntity.class, "");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		//新增应用，从第一页开始时先清空旧数据
		public void addApp(List<ApplicationEntity> mDataList,String startRecord, String nextRecord){
			db.beginTransaction();
			// Only a startRecord of exactly "0" clears the table; null or any other marker
			// appends. A failed delete is logged and the saves still run.
			if(StringUtils.equals(startRecord, "0")){
				try{
					db.deleteByWhere(ApplicationEntity.class, "");
				}catch(Exception e){
					Log.e(TAG, e.toString());
				}
			}
			for(ApplicationEntity app:mDataList){
				// Stamping the markers on each row is what lets getApp select this page again by
				// startRecord.
				app.setStartRecord(startRecord);
				app.setNextRecord(nextRecord);
				db.save(app);
			}
			db.setTransactionSuccessful();
			db.endTransaction();//commit提交事务
		}
		
		//获取应用信息
		public List<ApplicationEntity> getApp(String startRecord,int len){
			// The limit rides in the order-by argument: len 20 gives "id LIMIT 20", so at most 20
			// rows of that page come back in id order.
			List<ApplicationEntity> appList = db.findAllByWhere(ApplicationEntity.class, "startRecord="+quote(startRecord), "id LIMIT "+len);
			return appList;
		}
		
		private static String quote(Object value){
			return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		}
}
