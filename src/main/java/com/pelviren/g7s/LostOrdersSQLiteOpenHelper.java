/*
 * Stores unfinished payment orders in a local SQLite table of trade number and type, and lets the
 * user pick one to resume. Results pass through static fields. query fills the parallel arrays
 * queryOrdersInfo, queryType and queryName. showLostOrders lists queryName in a dialog, and a
 * click copies the chosen entry into lostOrdersId, lostOrderInfo and lostOrderName before calling
 * Main's showInfo(10001). del removes one order by trade number, then tells Main.getLostOrders
 * whether any orders remain.
 */
package com.pelviren.g7s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//保存漏单的数据库
public class LostOrdersSQLiteOpenHelper extends SQLiteOpenHelper 
{  
    private static final String DB_NAME = "lostorder.db";//数据库名
    
    private static final String TBL_NAME = "LostOrderTB";//记录表格名
    /**
     * _id auto-increments; trade_no is required, and type is later used as an index into
     * PayActivity.reason.
     */
    private static final String CREATE_TBL = " create table LostOrderTB(_id integer primary key autoincrement,"
                                                                      + "trade_no varchar(200) NOT NULL,"
                                                                      + "type integer " + ") ";
    public static Activity activity; 
    /**
     * Type of the order last chosen in the dialog; del passes it to Main, adding 100 when no
     * orders remain.
     */
    public static int lostOrdersId = 0;
    public static String lostOrderInfo;
    public static String[] queryOrdersInfo;
    public static int[] queryType;
    public static String[] queryName;
    public static String   lostOrderName;
      
    LostOrdersSQLiteOpenHelper(Context context) 
    {  
        // Version 1; onCreate runs only when the database file does not exist yet, and onUpgrade
        // does nothing.
        super(context, DB_NAME, null, 1);  
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context; 
    }

    @Override  
    public void onCreate(SQLiteDatabase db) 
    {  
    	//创建表
        db.execSQL(CREATE_TBL);  
    }  
    
    //向表中插入订单数据
    public void insert(String trade_no, int type)
    {    
      // Each call opens and closes its own connection.
      SQLiteDatabase db = getWritableDatabase();
      if(db != null)
      {
          ContentValues values = new ContentValues();
          values.put("trade_no", trade_no); 
          values.put("type", type); 
          db.insert(TBL_NAME, null, values);
          db.close();
      }
    }
    
    //表中还有订单时返回1，否则返回0
    public int getOrdersNum() 
    {
        int tmp = 0;
        SQLiteDatabase db = getReadableDatabase();

        if(db != null)
        {
            Cursor mCursor = db.rawQuery("select * from LostOrderTB", null);
        
            // moveToFirst is false for an empty result, so only whether a row exists matters, not
            // how many.
            if(mCursor != null && mCursor.moveToFirst()) 
            {
                tmp = 1;
            }
        }
        return tmp;
    }
    //读取全部订单，存入queryOrdersInfo、queryType和queryName
    public void query()
    {
        // Reset first so callers find null, not stale rows, when the database cannot be read.
        queryOrdersInfo = null;
    	SQLiteDatabase db = getReadableDatabase();
        
    	if(db != null)
        {
        	Cursor mCursor = db.rawQuery("select * from LostOrderTB", null);
    	
    		if(mCursor != null)
    		{
    		    int queryOrdersNum = 0;
    		    // Rows go into fixed 100-entry buffers first, then are copied into arrays sized to
    		    // the real row count.
    		    String[] temp0 = new String[100];
    		    int[] temp1 =new int[100];
    		    while(mCursor.moveToNext())
    		    {
    		        temp0[queryOrdersNum] = mCursor.getString(mCursor.getColumnIndex("trade_no")); 
    		        temp1[queryOrdersNum] = mCursor.getInt(mCursor.getColumnIndex("type"));
    		        queryOrdersNum++;
    		    }
    		    queryOrdersInfo = new String[queryOrdersNum];  //队列大小
    		    queryName = new String[queryOrdersNum];
    		    queryType = new int[queryOrdersNum];
    		    for(int i=0;i<queryOrdersNum;i++)
    		    {
    		        queryOrdersInfo[i] = temp0[i];
    		        queryType[i] = temp1[i];
    		        // The stored type doubles as an index into PayActivity.reason to get a display
    		        // name.
    		        queryName[i] = PayActivity.reason[queryType[i]];
    		    }
    		    temp0 = null;
    		    temp1 = null;
    			mCursor.close();//关闭游标 
    		}
    		db.close();
    	}
    }
    
    //根据trade_no删除一条数据，每一个trade_no都是不同的
    public void del(String trade_no)
    {
    	SQLiteDatabase db = getWritableDatabase();
    	if(db != null)
        {
    	    db.delete(TBL_NAME, "trade_no=?", new String[]{trade_no});
    	    db.close();
        }
    	//********重新查看是否有漏的订单*******
    	if(getOrdersNum() == 0)
    	{
    	    // The offset of 100 marks the case where no orders remain.
    	    Main.getLostOrders(lostOrdersId+100);
    	}
    	else
    	{
    	    Main.getLostOrders(lostOrdersId);
    	}
    	
    	
        
    }
        
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    }
    public void showLostOrders(Context content){
    	
    	  query();
    	  // No dialog is shown when the table is empty.
    	  if(queryOrdersInfo != null && queryOrdersInfo.length > 0)
    	  {
    	    DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener()  
            {  
                
                @Override
                public void onClick(DialogInterface dialog, int which)  
                {  
                    // which is the clicked row's position, matching the order of the arrays query
                    // just filled.
                    lostOrdersId = queryType[which];
                    lostOrderInfo = queryOrdersInfo[which];
                    lostOrderName = queryName[which];
                    
                    //关联到Main函数
                    Main.DEFAULT_ACTIVITY.showInfo(10001);
                } 
            };
            
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(content)  
            .setTitle("The Lost Orders")  
            .setItems(queryName, onselect)  
            .create();  
            dialog.show();
    	}
    }
}
