/*
 * Stores and reads the news app's local SQLite data through a FinalDb handle: news pages per
 * column and type, hot news, read records, column order for user and header columns, and search
 * history. Writers build WHERE clauses by concatenating strings, passing text values through
 * escape(), and most of them group their writes in a transaction. addNews flattens the picture URL
 * and description lists into single strings, and getReadHistoryList rebuilds the lists from those
 * strings, so both must use the same separators. Read records link to news rows by newsId.
 */
package com.news.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.common.utils.CommonUtil;
import com.news.entity.ColumnEntity;
import com.news.entity.HeaderColumnEntity;
import com.news.entity.HotWordEntity;
import com.news.entity.NewsEntity;
import com.news.entity.ReadRecordEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

import org.apache.commons.lang.StringUtils;

/**
 * 新闻一览
 */
public class NewsDao{
	/**
	 * Local database handle from CommonUtil, shared by every method here.
	 */
	private FinalDb db;
	private Context mContext;
	private static String TAG = NewsDao.class.getName();
	
	public NewsDao(Context context) {
		mContext = context;
		db = CommonUtil.getLocalDb(mContext);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(Object value) {
		// Doubles each single quote so the value fits inside a single-quoted SQL literal, e.g.
		// O'Brien becomes O''Brien; null stays null and is then concatenated as the text null.
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * 保存新闻一览数据
	 */
	public void addNews(List<NewsEntity> newsList, String startRecord, String nextRecord, String type){
		Log.i(TAG, "保存新闻一览数据 addNews");
		db.beginTransaction();
		try {
			// A startRecord of "0" marks the first page, so the stored rows for this column and
			// type are cleared first, using the first item's column. An empty newsList makes
			// get(0) throw, which is caught below, and the batch is rolled back.
			if(StringUtils.equals(startRecord, "0")){
				db.deleteByWhere(NewsEntity.class, "columnId = '"+escape(newsList.get(0).getColumnId())+"' and newsType= '"+escape(type)+"'");
			}
			for (NewsEntity news : newsList) {
				news.setStartRecord(startRecord);
				news.setNextRecord(nextRecord);
				// Each URL gets a trailing comma, e.g. [a, b] gives "a,b,".
				if(null != news.getNewsPicUrl() && news.getNewsPicUrl().size() > 0){
					List<String> urls = news.getNewsPicUrl();
					StringBuffer buf = new StringBuffer();
					for(String url : urls){
						buf.append(url).append(",");
					}
					news.setNewsPicUrlStr(buf.toString());
				}
				if(null != news.getNewsPicDescription() && news.getNewsPicDescription().size() >0){
					List<String> deslist = news.getNewsPicDescription();
					StringBuffer buf = new StringBuffer();
					for(String des : deslist){
						// Empty or null descriptions become the @empty@ marker so every picture
						// keeps its slot, e.g. [x, ""] gives "x###@empty@###".
						if("".equals(des) || StringUtils.isEmpty(des)){
							buf.append("@empty@").append("###");
						}else{
							buf.append(des).append("###");
						}
					}
					news.setNewsPicDescriptionStr(buf.toString());
				}
				// Deletes any stored row with this newsId before saving, so an item appearing on
				// several pages or columns is stored once.
				List<NewsEntity> entitys = db.findAllByWhere(NewsEntity.class, "newsId='"+escape(news.getNewsId())+"'");
				if(null != entitys && entitys.size()>0){
					db.deleteByWhere(NewsEntity.class, "newsId='"+escape(news.getNewsId())+"'");
				}
				db.save(news);
			}
			// Reached only if every save succeeded; after an exception endTransaction discards the
			// whole batch, including the first-page delete.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @param list
	 * @param type
	 * 插入热点新闻数据
	 */
	public <T> void addHotNews(List<NewsEntity> list, String type) {
		Log.i(TAG, "保存热点新闻数据 addNews");
		db.beginTransaction();
		try {
			// Replaces hot news for the first item's column and this type, so the list must be
			// non-empty. No URL or description strings are built here.
			db.deleteByWhere(NewsEntity.class, "columnId = '"+escape(list.get(0).getColumnId())+"' and newsType= '"+escape(type)+"' ");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		for (NewsEntity hotNews : list) {
			db.save(hotNews);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 获取热点新闻数据
	 */
	public List<NewsEntity> getHotNews(String column, String type){
		Log.i(TAG, "从本地获取热点新闻信息 getNewsColumn");
		List<NewsEntity> columns = db.findAllByWhere(NewsEntity.class, "newsType = '"+escape(type)+"' and columnId = '"+escape(column)+"'", "id");
		return columns;
	}
	
	/**
	 *  获取新闻一览数据
	 */
	public List<NewsEntity> getNewsList(String column, String startRecord, int len, String type){
		Log.i(TAG, "从本地获取新闻一览 getNewsList");
		// Returns only rows saved with this exact startRecord, so a page is read back by the key
		// addNews stored. len becomes a LIMIT on the ORDER BY, e.g. "id LIMIT 20".
		List<NewsEntity> newsList = db.findAllByWhere(NewsEntity.class, "columnId = '"+escape(column)+"' "+ " and newsType= '"+escape(type)+"' "+" and startRecord='"+escape(startRecord)+"'", "id LIMIT "+len);
		return newsList;
	}
	
	/**
	 * 添加阅读记录
	 */
	public void addReadRecord(NewsEntity entity){
		Log.i(TAG, "添加阅读记录 addReadRecord");
		List<ReadRecordEntity> list = getReadRecord(entity);
		// Saves only when no record exists for this newsId and columnId, so repeated reads keep
		// the first read time.
		if(null != list && list.size() == 0){
			db.beginTransaction();
			ReadRecordEntity recordEntity = new ReadRecordEntity();
			recordEntity.setColumnId(entity.getColumnId());
			recordEntity.setNewsId(entity.getNewsId());
			recordEntity.setNewsType(entity.getNewsType());
			recordEntity.setReadTime(CommonUtil.getTodayDate());
			db.save(recordEntity);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * 从本地获取阅读记录
	 */
	public List<ReadRecordEntity> getReadRecord(NewsEntity entity){
		Log.i(TAG, "从本地获取阅读记录 getReadRecord");
		List<ReadRecordEntity> recordList = db.findAllByWhere(ReadRecordEntity.class, "newsId = '"+escape(entity.getNewsId())+ "' and columnId = '"+escape(entity.getColumnId())+ "'" );
		return recordList;
	}
	
	
	/**
     * 修改新闻阅读记录  readRecord
     */
	public void updateReadRecord(String newsId,String columnId,String newsContent){
		Log.i(TAG, "修改阅读记录 updateReadRecord");
		db.beginTransaction();
		ReadRecordEntity entity = new ReadRecordEntity();
		entity.setNewsContent(newsContent);
		db.update(entity, "newsId = '"+escape(newsId)+ "' and columnId = '"+escape(columnId)+"'");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 保存用户选择栏目信息
	 */
	public void saveUserColumn(List<ColumnEntity> userList){
		Log.i(TAG, "保存用户选择栏目信息 saveUserColumn");
		db.beginTransaction();
		for (int index = 0; index < userList.size(); index++) {
			ColumnEntity columnEntity = userList.get(index);
			// orderId follows list position from 0. recommend "1" marks the user's chosen columns,
			// which getColumnList(1) returns.
			columnEntity.setOrderId(index);
			columnEntity.setRecommend("1");
			db.save(columnEntity);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 保存剩余的栏目信息
	 */
	public void saveOtherColumn(List<ColumnEntity> otherList, int userSize){
		Log.i(TAG, "保存剩余的栏目信息 saveOtherColumn");
		db.beginTransaction();
		for (int index = 0; index < otherList.size(); index++) {
			ColumnEntity columnEntity = otherList.get(index);
			// Numbering continues after the user's columns, e.g. with userSize 3 the second entry
			// gets orderId 4; recommend "0" marks columns not chosen.
			columnEntity.setOrderId(index + userSize);
			columnEntity.setRecommend("0");
			db.save(columnEntity);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 保存栏目信息
	 */
	public void saveColumn(List<ColumnEntity> list){
		Log.i(TAG, "保存栏目信息 saveColumn");
		try {
			db.beginTransaction();
			try {
				for (int index = 0; index < list.size(); index++) {
					ColumnEntity columnEntity = list.get(index);
					columnEntity.setOrderId(index);
					db.save(columnEntity);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Reads every column back after the commit. A SQLiteException from the save or from
			// this read triggers the catch, which adds a sceneId TEXT column to the column table.
			db.findAll(ColumnEntity.class);
		} catch (SQLiteException e) {
			e.printStackTrace();
			db.execSQL("ALTER TABLE column ADD sceneId  TEXT;");
		}
	}
	/**
	 * 保存首页栏目信息
	 */
	public void saveHeaderColumn(List<HeaderColumnEntity> list){
		Log.i(TAG, "保存栏目信息 saveColumn");
		db.beginTransaction();
		for (int index = 0; index < list.size(); index++) {
			HeaderColumnEntity columnEntity = list.get(index);
			columnEntity.setOrderId(index);
			db.save(columnEntity);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	/**
	 * 从本地获取栏目信息
	 */
	public List<ColumnEntity> getColumnList(int recommend){
		Log.i(TAG, "从本地获取栏目信息 getColumnList");
		// recommend is compared as quoted text, so 1 matches the "1" written by saveUserColumn.
		List<ColumnEntity> channels = db.findAllByWhere(ColumnEntity.class, "recommend = '"+ recommend +"'", "orderId");
		return channels;
	}
	
	/**
	 * 从本地获取所有的栏目信息
	 */
	public List<ColumnEntity> getPartsColumnList(String columnType){
		Log.i(TAG, "从本地获取所有的栏目信息 getAllColumnList");
		// An empty WHERE returns all columns ordered by orderId; columnType is not used.
		List<ColumnEntity> channels = db.findAllByWhere(ColumnEntity.class, "", "orderId");
		return channels;
	}
	
	/**
	 * 从本地获取所有的首页栏目信息
	 */
	public List<HeaderColumnEntity> getPartsHeaderColumnList(String columnType){
		Log.i(TAG, "从本地获取所有的栏目信息 getAllColumnList");
		List<HeaderColumnEntity> channels = db.findAllByWhere(HeaderColumnEntity.class, "", "orderId");
		return channels;
	}
	/**
	 * 删除所有栏目信息
	 */
	public void deleteAllNewsColumn(String columnType){
		Log.i(TAG, "删除所有栏目信息 deleteAllColumn");
		// Resets the autoincrement counter for the column table in sqlite_sequence, inside the
		// same transaction as the delete, so new rows start from 1.
		String sql = "update sqlite_sequence set seq = '0'" +" where name= 'column'"; 
		db.beginTransaction();
        db.deleteByWhere(ColumnEntity.class, "");
        db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	/**
	 * 删除所有首页 栏目信息
	 */
	public void deleteAllHeaderColumn(String columnType){
		Log.i(TAG, "删除所有首页栏目信息 deleteAllColumn");
		String sql = "update sqlite_sequence set seq = '0'" +" where name= 'column'"; 
		db.beginTransaction();
		db.deleteByWhere(HeaderColumnEntity.class, "");
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 保存搜索关键词
	 */
	public void saveSearchWord(String word){
		HotWordEntity data = new HotWordEntity();
		data.setWord(word);
		// Every call adds a row stamped with the current time, even for a repeated word;
		// getSearchWordList removes duplicates when reading.
		data.setTime(System.currentTimeMillis());
		db.save(data);
	}
	
	/**
	 * 得到历史搜索词
	 */
	public List<HotWordEntity> getSearchWordList() {
		List<HotWordEntity> result = db.findAll(HotWordEntity.class, "time DESC");
		List<HotWordEntity> data = new ArrayList<HotWordEntity>();
		// Walks rows newest first and keeps each word's first occurrence until four distinct words
		// are collected, e.g. a, b, a, c, d, e gives a, b, c, d.
		for (int i = 0; data.size() < 4 && i < result.size(); i++) {
			boolean isExsit = false;
			for(int j = 0; j < data.size(); j++) {
				if (data.get(j).getWord().equals(result.get(i).getWord())) {
					isExsit = true;
					break;
				}
			}
			if (!isExsit) {
				data.add(result.get(i));
			}
		}
		return data;
	}
	
	/**
	 * 得到历史阅读
	 */
	public List<NewsEntity> getReadHistoryList() {
		try {
			//去掉重复的数据
			String sql = "select distinct newsId from readRecord order by readTime DESC ";
			
			List<DbModel> result = db.findDbModelListBySQL(sql);
			
			List<NewsEntity> recordList = new ArrayList<NewsEntity>();
			
			int max = result.size() > 20 ? 20 : result.size();
		
			for (int i = 0; i < max; i++) {
				// Skips any id whose news row no longer exists, so the result can hold fewer than
				// 20 items.
				List<NewsEntity> list = db.findAllByWhere(NewsEntity.class, "newsId = '"+escape(result.get(i).get("newsId"))+"'");
				if(null != list && list.size() > 0){
					NewsEntity entity = list.get(0);
					if(null != entity.getNewsPicUrlStr() && !StringUtils.isEmpty(entity.getNewsPicUrlStr())){
						// Reverses the comma joining in addNews; split drops trailing empty
						// strings, so "a,b," yields a and b.
						String[] urls = entity.getNewsPicUrlStr().split(",");
						List<String> urlList = new ArrayList<String>();
						if(null != urls && urls.length > 0){
							for(int j = 0; j<urls.length; j++){
								urlList.add(urls[j]);
							}
						}
						entity.setNewsPicUrl(urlList);	
					}else{
						entity.setNewsPicUrl(new ArrayList<String>());
					}
					if(null != entity.getNewsPicDescriptionStr() && !StringUtils.isEmpty(entity.getNewsPicDescriptionStr())){
						// Reverses the ### joining and maps @empty@ back to "", e.g.
						// "x###@empty@###" gives x and "".
						String[] des = entity.getNewsPicDescriptionStr().split("###");
						List<String> desList = new ArrayList<String>();
						if(null != des && des.length > 0){
							for(int j = 0; j<des.length; j++){
								if("@empty@".equals(des[j])){
									desList.add("");
								}else{
									desList.add(des[j]);
								}
							}
						}
						entity.setNewsPicDescription(desList);
					}else{
						// With no stored descriptions, one empty description per URL keeps both
						// lists the same length.
						List<String> description = new ArrayList<String>();
						for(int k=0; k<entity.getNewsPicUrl().size(); k++){
							description.add("");
						}
						entity.setNewsPicDescription(description);
					}
					recordList.add(entity);
				}
			}
			return recordList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception returns an empty list instead of null.
		return new ArrayList<NewsEntity>();
	}
	
	/**
	 * 删除阅读记录
	 */
	public void removeReadRecord(NewsEntity entity) {
		// Removes this newsId's records in every column.
		db.deleteByWhere(ReadRecordEntity.class, "newsId = '" + escape(entity.getNewsId()) + "'");
	}
	
	/**
	 * 获取本地新闻数据
	 */
	public List<NewsEntity> getNewsListByColumn(String column, int len){
		Log.i(TAG, "从本地获取新闻一览 getNewsListByColumn");
		// Newest first by id, at most len rows, covering every news type in the column.
		List<NewsEntity> newsList = db.findAllByWhere(NewsEntity.class, "columnId = '"+escape(column)+"'", "id DESC LIMIT "+len);
		return newsList;
	}
}
