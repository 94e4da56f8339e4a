package com.example.expensemanager2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Calendar;

/**
 * Both statistics methods return nothing: they replace the contents of VM.s_goal or VM.s_type and
 * reset the matching VM.si maxima, so callers read the results from VM.
 */
public class SM extends SQLiteOpenHelper{
    public static String table_history="history";
    public static String money="money";
    public static String currency="currency";
    public static String goal="goal";
    public static String name="name";

    public static String date="date";
    public static String type="type";
    public static String inout="incomeoutcome";
    /**
     * Field initializers run after the SQLiteOpenHelper constructor, so the database is opened, or
     * created, as soon as an instance is built.
     */
    public SQLiteDatabase db = getWritableDatabase();


    /**
     * Sums goal entries per goal for one currency over the selected year or month, capped at
     * today, and optionally the same-length period just before it.
     */
    public void getSUMSortOFGoalToToday(String cy,int staticdate){
        String charname=sqliteEscape(cy);
        String today=VM.getCurrentDate();
        String cd="";
        // today is in yyyy-MM-dd form, so substring(0,4) is yyyy and substring(0,7) is yyyy-MM;
        // the defaults are the first of the year and of the month.
        String yearstart=today.substring(0,4)+"-01-01";
        String monthstart=today.substring(0,7)+"-01";
        // Both settings are 1-based indexes into VM.yearstartmonth and VM.monthstartday, so a
        // value of 1 keeps the default start and is used as index 0.
        if(VM.ui_general_month_start!=1 || VM.ui_general_year_start!=1) {
            yearstart = today.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            monthstart = today.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            // A configured start later in the calendar than today belongs to the next period, so
            // it is stepped back one year or month, keeping the configured month and day.
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(yearstart)) < 0) {
                Calendar tempc = VM.getCalendar(yearstart);
                tempc.add(Calendar.YEAR, -1);
                String temps = VM.getDateString(tempc);
                yearstart = temps.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(monthstart)) < 0) {
                Calendar tempc = VM.getCalendar(monthstart);
                tempc.add(Calendar.MONTH, -1);
                String temps = VM.getDateString(tempc);
                monthstart = temps.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            //以上为调整年份和月份起始到正确位置，小于等于今日。
        }
        // Date bounds compare the date column as text, so ordering holds only while both sides use
        // the same zero-padded yyyy-MM-dd form.
        cd=date+"<='"+today+"' ";
        String start="";
        String end="";
        // Index 0 is the current period, running from its start up to today; any other index picks
        // a past period from VM.year_yms or VM.yms.
        if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
            cd=date+">='"+yearstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_YEAR){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                // The end bound is one year after start, half-open, so the start day of the next
                // period is excluded; the today bound still applies.
                end=temp.substring(0, 4)+"-"+ym.m+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }
        }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
            cd=date+">='"+monthstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_MONTH){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);

                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                if(VM.getDuration(VM.getCalendar(start), VM.getCalendar(start)) <0){
                    Calendar tempc=VM.getCalendar(start);
                    tempc.add(Calendar.MONTH, -1);
                    String temps=VM.getDateString(tempc);
                    start = temps.substring(0,7)+"-" +VM.monthstartday[VM.ui_general_month_start-1];
                }
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }

        }
        // TOTAL yields 0.0 rather than NULL for an empty group; ascending order puts the lowest
        // total first.
        String sql="select "+goal+",TOTAL("+money+"),count(*) from "+table_history +" where "+ cd+" AND "+inout+"="+ VM.GOALCOME +" AND "+currency+"='"+ charname +"' Group by "+goal+" order by TOTAL("+money+") ";

        Cursor c;
        c=db.rawQuery(sql,null);
        StaticItem sc;
        int i=0;
        VM.s_goal.clear();
        VM.si.goal_max_sum_out=0;
        // With no rows the list stays empty and the maximum stays 0.
        if(c.getCount()>0){
            c.moveToFirst();
            // The first row has the lowest total, so its negation is the largest magnitude among
            // goals.
            VM.si.goal_max_sum_out=0-c.getDouble(1);
        }
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(),i++) {
            // Goal sums are negated the same way, so item values and goal_max_sum_out share a
            // sign.
            sc=new StaticItem(c.getString(0),VM.GOALCOME,0-c.getDouble(1));
            sc.count =c.getInt(2);
            VM.s_goal.add(sc);
        }
        c.close();
        // previous period, for the comparison bars
        boolean compute=false;
        String cdpre="";
        if(VM.statisticspremonthbarchart){
            if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
                Calendar temp=VM.getCalendar(yearstart);
                temp.add(Calendar.YEAR, -1);
                String yearstartpre=VM.getDateString(temp);
                // Previous year window: one year before yearstart up to, but excluding, yearstart.
                cdpre=" "+date+">='"+yearstartpre+"' AND "+date+" <'"+yearstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_YEAR){
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.YEAR, -1);
                String startpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+startpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
                Calendar temp=VM.getCalendar(monthstart);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+monthstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH) {
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }
            if(compute){
                StaticItem tsitem;
                for(i=0;i<VM.s_goal.size();i++) {
                    tsitem=VM.s_goal.get(i);
                    // Goal names are escaped again because each one goes into a quoted literal.
                    String goalname = sqliteEscape(tsitem.name);
                    sql = "Select TOTAL(" + money + ") from "+table_history+" where  "
                            + goal + "='" + goalname + "' AND " + inout + "=" + tsitem.inout + " AND "
                            + currency + "='" + charname + "' AND " + cdpre;
                    c=db.rawQuery(sql,null);
                    // An aggregate without GROUP BY returns exactly one row, so an item with no
                    // earlier entries gets 0.
                    if(c.getCount()>0) {
                        c.moveToFirst();
                        // Negated like the current sum so both bars have the same sign.
                        tsitem.sum_premonth=0-c.getDouble(0);
                    }
                    c.close();

                }
            }
        }

    }



    /**
     * Builds the same periods as the goal method, but groups by type and lists income rows before
     * outcome rows in VM.s_type.
     */
    public void getSUMSortOFTypeToToday(String c,int staticdate){
        String charname=sqliteEscape(c);
        String today=VM.getCurrentDate();
        String cd="";
        String yearstart=today.substring(0,4)+"-01-01";
        String monthstart=today.substring(0,7)+"-01";
        if(VM.ui_general_month_start!=1 || VM.ui_general_year_start!=1) {
            yearstart = today.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            monthstart = today.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(yearstart)) < 0) {
                Calendar tempc = VM.getCalendar(yearstart);
                tempc.add(Calendar.YEAR, -1);
                String temps = VM.getDateString(tempc);
                yearstart = temps.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(monthstart)) < 0) {
                Calendar tempc = VM.getCalendar(monthstart);
                tempc.add(Calendar.MONTH, -1);
                String temps = VM.getDateString(tempc);
                monthstart = temps.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            //以上为调整年份和月份起始到正确位置，小于等于今日。
        }
        cd=date+"<='"+today+"' ";
        String start="";
        String end="";
        if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
            cd=date+">='"+yearstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_YEAR){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }
        }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
            cd=date+">='"+monthstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_MONTH){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);

                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                if(VM.getDuration(VM.getCalendar(start), VM.getCalendar(start)) <0){
                    Calendar tempc=VM.getCalendar(start);
                    tempc.add(Calendar.MONTH, -1);
                    String temps=VM.getDateString(tempc);
                    start = temps.substring(0,7)+"-" +VM.monthstartday[VM.ui_general_month_start-1];
                }
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }

        }
        // Descending order puts the largest income total first; it becomes type_max_sum_in as is.
        String sql="select "+type+",TOTAL("+money+"),count(*) "+" from "+table_history +" where "+ cd+" AND "+inout+"="+VM.INCOME+" AND "+currency+"='"+ charname +"' Group by "+type+" order by TOTAL("+money+") desc";
        Cursor c1;
        c1=db.rawQuery(sql,null);
        StaticItem sc;
        int i=0;
        VM.s_type.clear();
        VM.si.type_max_sum_out=0;
        VM.si.type_max_sum_in=0;
        if(c1.getCount()>0){
            c1.moveToFirst();
            VM.si.type_max_sum_in=c1.getDouble(1);
        }
        for(c1.moveToFirst();!c1.isAfterLast();c1.moveToNext(),i++) {

            // The type column is read as an int and stored as its decimal string; the comparison
            // step parses it back.
            sc=new StaticItem(c1.getInt(0)+"",VM.INCOME,c1.getDouble(1));
            sc.count =c1.getInt(2);
            VM.s_type.add(sc);
        }
        c1.close();

        // Ascending order puts the lowest outcome total first; only the maximum is negated, and
        // the outcome items keep the sign stored in the table.
        sql="select "+type+",TOTAL("+money+"),count(*) from "+table_history +" where "+ cd+" AND "+inout+"="+VM.OUTCOME+" AND "+currency+"='"+ charname +"' Group by "+type+" order by TOTAL("+money+")";
        c1=db.rawQuery(sql,null);
        if(c1.getCount()>0) {
            c1.moveToFirst();
            VM.si.type_max_sum_out=0-c1.getDouble(1);

        }
        // i is reset here but only counts rows; items are appended after the income ones.
        for(i=0,c1.moveToFirst();!c1.isAfterLast();c1.moveToNext(),i++) {
            sc=new StaticItem(c1.getInt(0)+"",VM.OUTCOME,c1.getDouble(1));
            sc.count =c1.getInt(2);
            VM.s_type.add(sc);
        }
        c1.close();

        // pre month
        boolean compute=false;
        String cdpre="";
        if(VM.statisticspremonthbarchart){
            if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
                Calendar temp=VM.getCalendar(yearstart);
                temp.add(Calendar.YEAR, -1);
                String yearstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+yearstartpre+"' AND "+date+" <'"+yearstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_YEAR){
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.YEAR, -1);
                String startpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+startpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
                Calendar temp=VM.getCalendar(monthstart);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+monthstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH) {
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }
            if(compute){
                StaticItem tsitem;
                for(i=0;i<VM.s_type.size();i++) {
                    tsitem=VM.s_type.get(i);
                    // name holds the decimal string written above, so parseInt sees only values
                    // that came from getInt.
                    int t = Integer.parseInt(tsitem.name);
                    sql = "Select TOTAL(" + money + ") from "+table_history+" where  "
                            + type + "=" + t + " AND " + inout + "=" + tsitem.inout + " AND "
                            + currency + "='" + charname + "' AND " + cdpre;
                    c1=db.rawQuery(sql,null);
                    if(c1.getCount()>0) {
                        c1.moveToFirst();
                        // Not negated, matching the outcome and income item sums, which keep their
                        // stored sign.
                        tsitem.sum_premonth=c1.getDouble(0);
                    }
                    c1.close();

                }
            }

        }

    }
}
