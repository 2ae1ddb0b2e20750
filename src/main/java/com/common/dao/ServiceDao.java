/*
 * Caches service columns, topic news pages, topic details and image sets in the local FinalDb.
 * Each save method opens a transaction, may clear the old rows for the same key, saves the new
 * entities and commits. The matching getter reads them back by that key. Paged news rows carry
 * startRecord and nextRecord, so getTopicList can return a single page.
 */
package com.common.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.common.Constant;
import com.common.entity.ImageEntity;
import com.common.utils.CommonUtil;
import com.ixleRen.entity.ServiceEntity;
import com.news.entity.NewsEntity;
import com.news.entity.TopicEntity;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.commons.lang.StringUtils;

public class ServiceDao {
	private static String TAG=ServiceDao.class.getName();
	private FinalDb mFinalDB;
	private Context mContext;
	
	//constructor
	public ServiceDao(Context context){
		this.mContext=context;
		mFinalDB=CommonUtil.getLocalDb(mContext);
	}
	
	//保存服务栏目数据
	public <T>void saveServiceData(List<T> dataList){
		Log.i(TAG, "保存服务数据 saveServiceColumn");
		mFinalDB.beginTransaction();
		// Clears every life_category service row before saving, whatever type T the list items
		// have.
		mFinalDB.deleteByWhere(ServiceEntity.class, "type = 'life_category'");
		for(T column:dataList){
			mFinalDB.save(column);
		}
		mFinalDB.setTransactionSuccessful();
		mFinalDB.endTransaction();//commit提交事务
	}
	
	//获取服务栏目信息
	public List<ServiceEntity> getServiceColumn(){
		Log.i(TAG, "从本地获取服务栏目信息 getServiceColumn");
		List<ServiceEntity> columns = mFinalDB.findAllByWhere(ServiceEntity.class, "type = 'life_category'", "columnId");
		return columns;
	}
	
	//获取专题一览信息
	public List<NewsEntity> getTopicList(String topicId,String startRecord,int len){
		Log.i(TAG, "从本地获取专题一览  getTopicList");
		// The topic id is matched against columnId because saveTopicList keys its rows on the
		// first item's columnId. len goes into the order-by string as a LIMIT.
		List<NewsEntity> serviceList=mFinalDB.findAllByWhere(NewsEntity.class, "columnId = "+quote(topicId)+" and newsType= '"+Constant.TYPE_TOPICNEWS+"' and startRecord = "+quote(startRecord), "id LIMIT "+len);
		return serviceList;
	}
	
	//保存专题一览数据
		public void saveTopicList(List<NewsEntity> serviceList,String startRecord, String nextRecord){
			Log.i(TAG, "保存专题一览数据  saveTopicList");
			mFinalDB.beginTransaction();
			// Here the first page is marked by an empty startRecord, not "0" as in AdDao, and null
			// does not count. An empty list makes get(0) throw; the catch logs it and the loop
			// then saves nothing.
			if(StringUtils.equals(startRecord, "")){
				try{
					mFinalDB.deleteByWhere(NewsEntity.class, "columnId = "+quote(serviceList.get(0).getColumnId())+" and newsType= '"+Constant.TYPE_TOPICNEWS+"'");
				}catch(Exception e){
					Log.e(TAG, e.toString());
				}
			}
			for(NewsEntity service:serviceList){
				// Stamping each row with its page markers is what lets getTopicList fetch this
				// page again by startRecord.
				service.setStartRecord(startRecord);
				service.setNextRecord(nextRecord);
				mFinalDB.save(service);
			}
			mFinalDB.setTransactionSuccessful();
			mFinalDB.endTransaction();//commit提交事务
		}
		
	//获取专题信息
	public List<TopicEntity> getTopicInfo(String topicId){
		Log.i(TAG, "从本地获取专题信息 getTopicInfo");
		List<TopicEntity> topicList=mFinalDB.findAllByWhere(TopicEntity.class, "topicId = "+quote(topicId), "id");
		return topicList;
	}

	//保存专题信息
	public void saveTopicInfo(TopicEntity topic,String startRecord){
		Log.i(TAG, "保存专题信息 saveTopicInfo");
		mFinalDB.beginTransaction();
		// On the first page the topic's earlier rows are replaced. For any other startRecord
		// another row is added, so getTopicInfo may return several in id order.
		if(StringUtils.equals(startRecord, "")){
			try{
				mFinalDB.deleteByWhere(TopicEntity.class, "topicId = "+quote(topic.getTopicId()));
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
		}
		mFinalDB.save(topic);
		mFinalDB.setTransactionSuccessful();
		mFinalDB.endTransaction();//commit提交事务
	}
	
	//获取图集
		public List<ImageEntity> getImageList(String newsId){
			Log.i(TAG, "从本地获取图集  getImageList");
			List<ImageEntity> imageList=mFinalDB.findAllByWhere(ImageEntity.class, "newsId = "+quote(newsId),"setOrder");
			return imageList;
		}
		
		//保存图集
		public void saveImageList(List<ImageEntity> imageList,String newsId,String newsTitle){
			Log.i(TAG, "保存图集到本地  saveImageList");
			mFinalDB.beginTransaction();
			try{
				// Unlike the other saves, old images for this news id are always removed first, so
				// the stored set is exactly the latest list.
				mFinalDB.deleteByWhere(ImageEntity.class, "newsId = "+quote(newsId));
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			for(ImageEntity image:imageList){
				// newsId and title are copied onto each image so getImageList can find them by
				// newsId; they come back sorted by setOrder.
				image.setNewsId(newsId);
				image.setNewsTitle(newsTitle);
				mFinalDB.save(image);
			}
			mFinalDB.setTransactionSuccessful();
			mFinalDB.endTransaction();//commit提交事务
		}
		
		/**
		 * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so O'Neil
		 * becomes 'O''Neil'.
		 */
		private static String quote(Object value){
			return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		}
}
