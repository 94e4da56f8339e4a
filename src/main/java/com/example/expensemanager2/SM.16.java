package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * SQLiteOpenHelper holding the history table and column names, and filling VM.points for the
 * balance chart from that table.
 */
public class SM extends SQLiteOpenHelper {
  public static String table_history = "history";
  public static String inout = "incomeoutcome";
  public static String money = "money";
  public static String currency = "currency";
  public static String date = "date";
  public static String paydate = "paydate";
  public static String c = "c";
  public static String i = "i";
  public static String p = "p";
  /**
   * Opened once when the helper is constructed and used by every query below.
   */
  public SQLiteDatabase db = getWritableDatabase();
  // 计算BalanceRate图表的数据点（按日、月、年）
  public void buildBalanceRateChart(String cds, int startdate, int startmonth, int mode) {
    // The name is placed inside single quotes in the SQL, so it passes through sqliteEscape first.
    String currentcy = sqliteEscape(VM.current_cy.name);
    String date_column=date;
    // In COMPUTEPAYDATE mode every filter, grouping and ordering uses paydate instead of date.
    if(mode==VM.COMPUTEPAYDATE) date_column=paydate;
    // Dates are compared as strings, which orders correctly for the yyyy-MM-dd form the substrings
    // below rely on; rows dated after today are excluded.
    String condition = " " + date_column + "<='" + VM.getCurrentDate() + "'";
    // cds is appended verbatim, so it must be empty or start with " AND".
    condition += cds;
    condition += " AND " + currency + "=" + "'" + currentcy + "'";
    String orderby=" ORDER BY "+date_column+" DESC";
    String groupby=" GROUP BY "+date_column;
    // Both indexes zero selects calendar months and years; otherwise periods start at
    // VM.monthstartday[startdate] and VM.yearstartmonth[startmonth].
    if(startdate==0&&startmonth==0) {
      String today=VM.getCurrentDate();
      String sql = "SELECT  " + date_column + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";
      Cursor c = db.rawQuery(sql, null);
      if (c.getCount() > 0) {
        c.moveToFirst();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Calendar datelast=VM.getCalendar(c.getString(0));
        // When the latest row is older than today, periods are anchored to yesterday, so a day
        // without entries yet does not open a new month or year.
        if (VM.getDuration(todayC,datelast)>0) today=VM.getDateString(yesterdayC);
        String themonth = today.substring(0, 7);
        // Three disjoint ranges: days of the current month, months from January up to this month,
        // and every year other than this one.
        sql = "SELECT  " + date_column + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date_column + " LIKE '" + themonth + "%' AND " + condition + groupby+orderby;
        Cursor cd = db.rawQuery(sql, null);
        String thisyear = today.substring(0, 4);
        String thisyearStart = thisyear + "-01-01";
        String themonthStart = today.substring(0, 7) + "-" + "01";
        groupby=" GROUP BY strftime('%Y-%m',"+date_column+")";
        sql = "SELECT strftime('%Y-%m'," + date_column + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date_column + ">= '" + thisyearStart + "' AND " + date_column + "<'" + themonthStart + "' AND " + condition + groupby+orderby;
        Cursor cm = db.rawQuery(sql, null);
        groupby=" GROUP BY strftime('%Y',"+date_column+")";
        sql = "SELECT strftime('%Y'," + date_column + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date_column + " NOT LIKE '" + thisyear + "%' AND " + condition + groupby+orderby;

        Cursor cy = db.rawQuery(sql, null);
        String[] date_d = new String[cd.getCount()];
        String[] date_m = new String[cm.getCount()];
        String[] date_y = new String[cy.getCount()];
        double[] summoney_d = new double[cd.getCount()];
        double[] summoney_m = new double[cm.getCount()];
        double[] summoney_y = new double[cy.getCount()];
        double tempsum, sumtoday = 0;
        tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
        // Cursors are ordered newest first, so each is read from its last row and the arrays are
        // filled back to front; index 0 ends up as the newest period, and every entry holds the
        // balance through that period.
        int i=cy.getCount()-1;
        cy.moveToLast();
        while (!cy.isBeforeFirst()) {
          date_y[i] = cy.getString(0);
          tempsum += cy.getDouble(1);
          summoney_y[i] = tempsum;
          i--;
          cy.moveToPrevious();
        }
        i=cm.getCount()-1;
        cm.moveToLast();
        while (!cm.isBeforeFirst()) {
          date_m[i] = cm.getString(0);
          tempsum += cm.getDouble(1);
          summoney_m[i] = tempsum;
          i--;
          cm.moveToPrevious();
        }
        i=cd.getCount()-1;
        cd.moveToLast();
        while (!cd.isBeforeFirst()) {
          date_d[i] = cd.getString(0);
          tempsum += cd.getDouble(1);
          summoney_d[i] = tempsum;
          i--;
          cd.moveToPrevious();
        }
        VM.points.clear();
        if (summoney_d.length > 0) sumtoday=summoney_d[0]; else if (summoney_m.length > 0) sumtoday=summoney_m[0]; else if (summoney_y.length > 0) sumtoday=summoney_y[0];
        // With no rows in the current month, one yesterday point still carries the newest balance
        // from the month or year totals.
        if (cd.getCount() == 0 ) {
          Point p = new Point(sumtoday, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
          // Divided by the day of month, so a result of 300 on the 10th averages 30 per day.
          p.avg_income=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.INCOME,mode)/yesterdayC.get(Calendar.DATE);
          p.avg_outcome=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.OUTCOME,mode)/yesterdayC.get(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_d.length;i++) {
          Calendar datei = VM.getCalendar(date_d[i]);
          double sum = summoney_d[i];
          if (i == 0) {
            // When the newest day row is older than yesterday, an extra point carries its balance
            // forward to yesterday so the line reaches the present.
            if (VM.getDuration(yesterdayC,datei)>0)  {
              Point p = new Point(sum, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
              p.avg_income=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.INCOME,mode)/yesterdayC.get(Calendar.DATE);
              p.avg_outcome=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.OUTCOME,mode)/yesterdayC.get(Calendar.DATE);
              VM.points.add(p);
            }
          }
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEDAY);
          p.avg_income=getSumYYMMDD(VM.getDateString(datei),datei,VM.INCOME,mode)/datei.get(Calendar.DATE);
          p.avg_outcome=getSumYYMMDD(VM.getDateString(datei),datei,VM.OUTCOME,mode)/datei.get(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_m.length;i++) {
          Calendar datei = VM.getCalendar(date_m[i]+"-01");
          double sum = summoney_m[i];
          Point p = new Point(sum,datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEMONTH);
          // Month averages divide by that month's length, 28 to 31 days; year averages below
          // divide by 365 or 366.
          p.avg_income=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" and "+date_column+" like '"+date_m[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DATE);
          p.avg_outcome=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" and "+date_column+" like '"+date_m[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_y.length;i++) {
          Calendar datei = VM.getCalendar(date_y[i]+"-01-01");
          double sum = summoney_y[i];
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEYEAR);
          p.avg_income=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" and "+date_column+" like '"+date_y[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DAY_OF_YEAR);
          p.avg_outcome=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" and "+date_column+" like '"+date_y[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DAY_OF_YEAR);
          VM.points.add(p);
        }
        double tempsum1=getSUMinitmoneyofAccount(VM.current_cy.name);
        // The else branches bind to the inner ifs, so the whole fallback chain runs only when the
        // initial balance is zero; it then takes the oldest cumulative balance, which is the last
        // array element.
        if (tempsum1 == 0) if (summoney_y.length > 0) tempsum1 = summoney_y[summoney_y.length - 1]; else if (summoney_m.length > 0) tempsum1 = summoney_m[summoney_m.length - 1]; else if (summoney_d.length > 0) tempsum1 = summoney_d[summoney_d.length - 1];
        // The final entry of VM.points has zero date fields and rate and carries the starting
        // balance; the points before it run days, months, years, each group newest first.
        Point p=new Point(tempsum1, 0, 0, 0, 0);
        VM.points.add(p);
        cd.close();
        cm.close();
        cy.close();
      } else {
        VM.points.clear();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Point p = new Point(0, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
        VM.points.add(p);
        Point p1=new Point(0, 0, 0, 0, 0);
        VM.points.add(p1);
      }
      c.close();
    } else {
      double tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
      String today=VM.getCurrentDate();
      String sql = "SELECT  " + date_column + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";
      Cursor c = db.rawQuery(sql, null);
      if (c.getCount() > 0) {
        c.moveToFirst();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Calendar datelast=VM.getCalendar(c.getString(0));
        VM.getDateString(datelast);
        if (VM.getDuration(todayC,datelast)>0) today=VM.getDateString(yesterdayC);
        // start of the current month period
        String themonthStart = getTheMonthStart(today,today.substring(5,7),VM.monthstartday[startdate]);
        // start of the current year period
        String thisyearStart = getTheYearStart(today,VM.yearstartmonth[startmonth],VM.monthstartday[startdate]);

        // Day rows from the custom month start up to today; the upper bound comes from condition.
        sql = "SELECT  " + date_column + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date_column + " >= '" + themonthStart + "' AND " + condition + groupby+orderby;
        Cursor cd = db.rawQuery(sql, null);
        String[] date_d = new String[cd.getCount()];
        double[] summoney_d = new double[cd.getCount()];

        int i=cd.getCount()-1;

        // Walks back one month at a time from themonthStart toward thisyearStart; each boundary
        // kept in dms is the exclusive end of a month-long range that has at least one row.
        List<String> dms=new ArrayList<String>();
        Calendar lastdatec=VM.getCalendar(themonthStart);
        Calendar firstdatec=VM.getCalendar(thisyearStart);
        do {
          Calendar x=(Calendar)lastdatec.clone();
          x.add(Calendar.MONTH,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(lastdatec)+"' ";
          Cursor cm = db.rawQuery(sql, null);
          cm.moveToFirst();
          if (cm.getInt(0)!=0) dms.add(VM.getDateString(lastdatec));
          lastdatec=(Calendar)x.clone();
        } while (VM.getDuration(lastdatec,firstdatec)>0);

        String[] date_m = new String[dms.size()];
        double[] summoney_m = new double[dms.size()];

        // MIN without GROUP BY always returns one row, holding NULL when no row is older than
        // thisyearStart, so the null check below decides whether year points exist, not getCount.
        sql = "SELECT MIN(" + date_column + ")  FROM " + table_history + " WHERE " + condition + " AND " + date_column + "<'" + thisyearStart + "'";
        c = db.rawQuery(sql, null);
        String theolderyear=null;
        if(c.getCount()!=0) {
          c.moveToFirst();
          theolderyear = c.getString(0);
        }

        String[] date_y;
        double[] summoney_y;
        List<String> dys=new ArrayList<String>();
        if(theolderyear!=null) {
          // Period start in the year of the oldest row; if that row falls before it, the start
          // moves back a year so the first range still covers the row.
          String temp=theolderyear.substring(0,4)+"-"+VM.yearstartmonth[startmonth]+"-"+VM.monthstartday[startdate];
          if(VM.getDuration(VM.getCalendar(theolderyear),VM.getCalendar(temp))<0) {
            Calendar x=VM.getCalendar(temp);
            x.add(Calendar.YEAR,-1);
            theolderyear=VM.getDateString(x);
            theolderyear=theolderyear.substring(0,4)+"-"+VM.yearstartmonth[startmonth]+"-"+VM.monthstartday[startdate];
          }
          lastdatec=VM.getCalendar(thisyearStart);
          firstdatec=VM.getCalendar(theolderyear);
          do {
            Calendar x=(Calendar)lastdatec.clone();
            x.add(Calendar.YEAR,-1);
            String lastdate_pre=VM.getDateString(x);
            sql="SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(lastdatec)+"' ";
            Cursor cy = db.rawQuery(sql, null);
            cy.moveToFirst();
            if (cy.getInt(0)!=0) dys.add(VM.getDateString(lastdatec));
            lastdatec=(Calendar)x.clone();
          } while (VM.getDuration(lastdatec,firstdatec)>0);
          date_y = new String[dys.size()];
          summoney_y = new double[dys.size()];
        } else {
          date_y = new String[0];
          summoney_y = new double[0];
        }
        // Balances accumulate from oldest to newest: years, then months, then days. dys and dms
        // were built walking backwards, so their last index is the oldest period.
        for (int index=dys.size()-1;index>=0;index--) {
          Calendar datei = VM.getCalendar(dys.get(index));
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.YEAR,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT SUM(" + money + ") FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(datei)+"' ";
          Cursor cy = db.rawQuery(sql, null);
          cy.moveToFirst();
          date_y[index] = dys.get(index);
          // Only ranges with a nonzero count were listed, so this SUM is never NULL.
          tempsum += cy.getDouble(0);
          summoney_y[index] = tempsum;
          cy.close();
        }
        for (int index=dms.size()-1;index>=0;index--) {
          Calendar datei = VM.getCalendar(dms.get(index));
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.MONTH,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT SUM(" + money + ") FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(datei)+"' ";
          Cursor cm = db.rawQuery(sql, null);
          cm.moveToFirst();
          date_m[index] = dms.get(index);
          tempsum += cm.getDouble(0);
          summoney_m[index] = tempsum;
          cm.close();
        }
        cd.moveToLast();
        while (!cd.isBeforeFirst()) {
          date_d[i] = cd.getString(0);
          tempsum += cd.getDouble(1);
          summoney_d[i] = tempsum;
          i--;
          cd.moveToPrevious();
        }

        double sumtoday = 0;
        VM.points.clear();
        if (summoney_d.length > 0) sumtoday=summoney_d[0]; else if (summoney_m.length > 0) sumtoday=summoney_m[0]; else if (summoney_y.length > 0) sumtoday=summoney_y[0];
        if (cd.getCount() == 0 ) {
          Point p = new Point(sumtoday, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
          String y=VM.getDateString(yesterdayC);
          // The day period starts on the configured day in yesterday's month, or a month earlier
          // when yesterday precedes that day. The divisor counts days inclusively: start day 15
          // and yesterday the 20th give 6.
          String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
          if (VM.getDuration(yesterdayC,VM.getCalendar(startd))<0) {
            Calendar x=VM.getCalendar(startd);
            x.add(Calendar.MONTH,-1);
            startd=VM.getDateString(x);
            startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
          }

          double sum=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_income=sum/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
          sum=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_outcome=sum/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
          VM.points.add(p);
        }
        for (i=0;i< date_d.length;i++) {
          Calendar datei = VM.getCalendar(date_d[i]);
          double sum = summoney_d[i];
          if (i == 0) {
            if (VM.getDuration(yesterdayC,datei)>0)  {
              Point p = new Point(sum, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
              String y=VM.getDateString(yesterdayC);
              String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
              if (VM.getDuration(yesterdayC,VM.getCalendar(startd))<0) {
                Calendar x=VM.getCalendar(startd);
                x.add(Calendar.MONTH,-1);
                startd=VM.getDateString(x);
                startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
              }

              double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
              p.avg_income=sum1/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
              sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
              p.avg_outcome=sum1/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
              VM.points.add(p);
            }
          }
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEDAY);
          String y=VM.getDateString(datei);
          String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
          if (VM.getDuration(datei,VM.getCalendar(startd))<0) {
            Calendar x=VM.getCalendar(startd);
            x.add(Calendar.MONTH,-1);
            startd=VM.getDateString(x);
            startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
          }
          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);

          p.avg_income=sum1/(VM.getDuration(datei,VM.getCalendar(startd))+1);
          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND  "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_outcome=sum1/(VM.getDuration(datei,VM.getCalendar(startd))+1);
          VM.points.add(p);
        }
        for (i=0;i< date_m.length;i++) {
          Calendar datei = VM.getCalendar(date_m[i]);
          double sum = summoney_m[i];
          // Each stored boundary is the start of the following period, so the day is reduced by
          // one to label the point with the period's last day.
          Point p = new Point(sum,datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE)-1, VM.RATEMONTH);
          String nextmonth=VM.getDateString(datei);
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.MONTH,-1);
          String thismonth=VM.getDateString(x);
          thismonth=thismonth.substring(0,7)+"-"+VM.monthstartday[startdate];

          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+thismonth+"' AND "+date_column+"<'"+nextmonth+"'",VM.current_cy.name);
          // The divisor is the length of the calendar month in which the period starts, e.g. 30
          // for a period beginning in a 30-day month, whatever the period's own day count.
          p.avg_income=sum1/VM.getCalendar(thismonth).getActualMaximum(Calendar.DATE);

          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+thismonth+"' AND "+date_column+"<'"+nextmonth+"'",VM.current_cy.name);
          p.avg_outcome=sum1/VM.getCalendar(thismonth).getActualMaximum(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_y.length;i++) {
          Calendar datei = VM.getCalendar(date_y[i]);
          double sum = summoney_y[i];
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE)-1, VM.RATEYEAR);
          String nextyear=VM.getDateString(datei);
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.YEAR,-1);
          String thisyear=VM.getDateString(x);
          // Keeps the year and month of the boundary one year back and reapplies the configured
          // start day.
          thisyear=thisyear.substring(0,7)+"-"+VM.monthstartday[startdate];

          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+thisyear+"' AND "+date_column+"<'"+nextyear+"'",VM.current_cy.name);
          p.avg_income=sum1/VM.getCalendar(thisyear).getActualMaximum(Calendar.DAY_OF_YEAR);

          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+thisyear+"' AND "+date_column+"<'"+nextyear+"'",VM.current_cy.name);
          p.avg_outcome=sum1/VM.getCalendar(thisyear).getActualMaximum(Calendar.DAY_OF_YEAR);
          VM.points.add(p);
        }
        tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
        if (tempsum == 0) if (summoney_y.length > 0) tempsum = summoney_y[summoney_y.length - 1]; else if (summoney_m.length > 0) tempsum = summoney_m[summoney_m.length - 1]; else if (summoney_d.length > 0) tempsum = summoney_d[summoney_d.length -1];
        Point p=new Point(tempsum, 0, 0, 0, 0);
        VM.points.add(p);

        cd.close();
      } else {
        VM.points.clear();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Point p = new Point(0, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
        VM.points.add(p);
        Point p1=new Point(0, 0, 0, 0, 0);
        VM.points.add(p1);
      }
      c.close();
    }
  }
}
