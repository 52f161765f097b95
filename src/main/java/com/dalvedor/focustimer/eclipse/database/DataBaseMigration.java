/*
 * Copies every theme and its focus records from the former database (DataBaseHelper) into the
 * current one (DatabaseUtils), then carries the former settings over into SessionUtils
 * preferences. startMigration runs this once, gated by the MIGRATION flag. For each theme it
 * creates a new theme and uses the returned id to attach that theme's records. Each record is
 * filed under a Day row for its theme and logical day, where a day begins at the configured
 * standard hour. makeDummy seeds the former database, and deleteOldData drops it.
 */
package com.dalvedor.focustimer.eclipse.database;

import android.content.Context;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.eclipse.domain.Record;
import com.dalvedor.focustimer.eclipse.domain.Settings;
import com.dalvedor.focustimer.eclipse.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class DataBaseMigration {
    DataBaseHelper mFormerHelper;
    DatabaseUtils mCurrentHelper;
    Context mContext;

	public DataBaseMigration(Context context) {
		mContext = context;
		mFormerHelper = new DataBaseHelper(context);
		mCurrentHelper = new DatabaseUtils(context);
	}
	
	public void startMigration(){
		// The default of false means a first run migrates. The flag is set right after the theme
		// copy, so later calls skip even if some themes failed, because makeCurrentThemes swallows
		// its exceptions.
		boolean checkIfFormerDatabaseHelperExists = SessionUtils.getBoolean(mContext, CodeDefinition.MIGRATION, false);
		if( !checkIfFormerDatabaseHelperExists ) {
			List<Theme> themes = mFormerHelper.getThemesListOfAll();
			makeCurrentThemes(themes);
			SessionUtils.putBoolean(mContext, CodeDefinition.MIGRATION, true);
			// Settings are copied after the flag is written, so a failure here does not repeat the
			// theme copy on a later start.
			setSettings();
		} 
	}

	public void makeCurrentThemes(List<Theme> themes) {
		// The try wraps the whole loop, so an exception stops the remaining themes while the ones
		// already written stay in the current database.
		try {
			for(Theme theme : themes){
				
				com.dalvedor.focustimer.domain.Theme currentTheme = new com.dalvedor.focustimer.domain.Theme();
				currentTheme.setCreateDatetime(new Date());
				// Creation and update share one Date instance, so a new theme starts with equal
				// timestamps.
				currentTheme.setUpdateDatetime(currentTheme.getCreateDatetime());
				currentTheme.setDisplayOrder(theme.getOrder());
				currentTheme.setName(theme.getName());
				currentTheme.setColorCode(theme.getColor());

				// The id returned for the new row becomes the theme id of every Day that
				// makeRecords creates for this former theme.
				long id = mCurrentHelper.makeTheme(currentTheme);

				makeRecords(theme.getId(), id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void makeRecords(String id, long currentThemeId) {
		List<Record> records = mFormerHelper.getRecordListOfAllByTheme(id);
    	// The stored setting is an index (default 1) into SettingUtils.standardTime. The hour
    	// looked up there decides which calendar day a record belongs to.
    	int standardTime = SettingUtils.standardTime[ SessionUtils.getInt( mContext, CodeDefinition.STANDARD_TIME, 1 ) ];
    	
    	for(Record record : records) {
			insertThisDay(currentThemeId, record, standardTime);
		}
	}

	public void insertThisDay(long id, Record record, int standardTime) {
		try {
			// One is added to the month because Joda months run 1 to 12; the former record's month
			// is treated as zero-based.
			DateTime recordedDateTime = new DateTime( record.getYear(), record.getMonth() + 1, record.getDate(), record.getHour(), record.getMin() );									
			long dayId = mCurrentHelper.getDate( id, recordedDateTime, standardTime );
			// A result of 0 means this theme has no Day yet for the record's logical day, so one
			// is created. Later records of the same day then reuse it.
			if( dayId == 0 ) {
				dayId = insertDay( id, recordedDateTime, standardTime );
			}	
			
			Records focusTime = new Records();
			focusTime.setStartDatetime(recordedDateTime.toDate());
			focusTime.setTime(record.getFocustime());			
			focusTime.setCreateDatetime(new Date());
			focusTime.setUpdateDatetime(focusTime.getCreateDatetime());
			focusTime.setDayId(dayId);
			focusTime.setMemo("");			
			
			mCurrentHelper.insertRecords(focusTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the new Day id, or 0 if the insert threw. Example: with standard hour 4, a record at
	 * 02:30 on the 10th yields a Day stamped 12:00 on the 9th.
	 */
	public long insertDay( long id, DateTime thisDay, int standardTime ) {
		long returnId = 0;
		try {
			Day day = new Day();
			
			if( thisDay.getHourOfDay() < standardTime ) {
				thisDay = thisDay.minusDays(1);
			}
			
			// Every Day is stamped at noon, the same convention as DateUtils.get12DateTime and
			// secondsToDate, so one logical day maps to one timestamp.
			thisDay = new DateTime( thisDay.getYear(), thisDay.getMonthOfYear(), thisDay.getDayOfMonth(), 12, 0 );
									
			day.setCreateDatetime(thisDay.toDate());
			day.setThemeId(id);
			day.setUpdateDatetime(new Date());		
			// Count and total time start at zero; the records inserted afterwards are linked only
			// by dayId.
			day.setCount(0L);
			day.setTime(0L);
			
			returnId = mCurrentHelper.insertDay(day);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnId;
	}
	
	public void makeDummy() {
		// Seeds the former database with three starter themes, dummy data for all of them, and
		// initial settings.
		mFormerHelper.insertTheme(new Theme(mContext.getString(R.string.start_theme_1), 0, 0));
		mFormerHelper.insertTheme(new Theme(mContext.getString(R.string.start_theme_2), 1, 1));
		mFormerHelper.insertTheme(new Theme(mContext.getString(R.string.start_theme_3), 2, 2));
		mFormerHelper.insertDummyDatas(mFormerHelper.getThemesListOfAll());
    	mFormerHelper.insertInitSettings();   	 
    }
	
	public void deleteOldData(){
    	try {
    		mFormerHelper.drop();			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public void setSettings(){
    	Settings settings = mFormerHelper.getSettings();
    	// A null result leaves every preference at its existing value.
    	if( settings != null ) {
    		if( settings.isVibrateOn() ) {
    			// Vibration on maps to NOTIFICATION 0 and off maps to 1.
    			SessionUtils.putInt( mContext, CodeDefinition.NOTIFICATION, 0 );
    		} else {
    			SessionUtils.putInt( mContext, CodeDefinition.NOTIFICATION, 1 );
    		}
    		
    		if( settings.isTutorial01Shown() || settings.isTutorial02Shown() ) {
    			SessionUtils.putBoolean( mContext, CodeDefinition.TUTORIAL_CHECKED, true );
    		}
    		
    		// Seeing the red alert also counts as having seen the tutorial.
    		if( settings.isRedAlertShown() ) {
    			SessionUtils.putBoolean( mContext, CodeDefinition.RED_CHECKED, true );
    			SessionUtils.putBoolean(mContext, CodeDefinition.TUTORIAL_CHECKED, true);
    		}
    		
    		int selectedIndex = 0;
    		// Stores the position of the former alarm value within SettingUtils.firstAlarm. If no
    		// entry matches, FIRST_ALARM is not written at all.
    		for ( int fir : SettingUtils.firstAlarm ) {
    			if ( fir == settings.getAlarm01() ) {
    				SessionUtils.putInt( mContext, CodeDefinition.FIRST_ALARM, selectedIndex );
    				break;
    			}
    			selectedIndex++;
    		}
    		
    		selectedIndex = 0;
    		for ( int sec : SettingUtils.secondAlarm ) {
    			if ( sec == settings.getAlarm02() ) {
    				SessionUtils.putInt( mContext, CodeDefinition.SECOND_ALARM, selectedIndex );
    				break;
    			}
    			selectedIndex++;
    		}
    		
    		
    		// The former week-start value is shifted down by one before it is stored.
    		SessionUtils.putInt( mContext, CodeDefinition.START_DATE_OF_WEEK, settings.getStartWith() - 1);
    		SessionUtils.putInt( mContext, CodeDefinition.SELECT_ALARM, settings.getAlarmSelected() );
    	} 
    }
}
