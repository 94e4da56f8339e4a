package com.example.expensemanager2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SM extends SQLiteOpenHelper {
    public static String table_history = "history";
    public static String table_account = "table_account";

    public static String money = "money";
    public static String currency = "currency";
    public static String date = "date";
    public static String type = "type";
    public static String memo = "memo";
    public static String name = "name";
    public static String times = "times";
    public static String i = "i";
    /**
     * Opened when the helper instance is constructed; every query in this class goes through it.
     */
    public SQLiteDatabase db = getWritableDatabase();


    /**
     * Compares the current average per day with earlier days, months and years for the current
     * currency, and writes the rates and gaps into s. The six fields are reset first, so with no
     * matching records they stay 0. startdate and startmonth index VM.monthstartday and
     * VM.yearstartmonth; both 0 means plain calendar months and years.
     */
    public void buildCharRateofStatics(StaticItem s, String condition, int startdate, int startmonth) {
        String currentcy = sqliteEscape(VM.current_cy.name);
        s.day_rate = 0;
        s.day_duration = 0;
        s.month_rate = 0;
        s.month_duration = 0;
        s.year_rate = 0;
        s.year_duration = 0;
        // condition must be a valid WHERE fragment; the currency filter is added so every query
        // below is limited to one currency.
        condition += " AND " + currency + "='" + currentcy + "'";
        String orderby = " ORDER BY " + date + " DESC";
        String groupby = " GROUP BY " + date;

        String today = VM.getCurrentDate();

        String sql = "SELECT  " + date + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";

        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) { //有账目

            if (startdate == 0 && startmonth == 0) {

                String[] ss = {"0", "0", "0"};
                boolean findd = false;
                boolean findm = false;
                boolean findy = false;

                c.moveToFirst();
                Calendar todayC = VM.getCalendar(VM.getCurrentDate());
                Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
                yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
                Calendar datelast = VM.getCalendar(c.getString(0));
                // Moves the end point to yesterday, so on the 1st of a month the substrings below
                // take the previous month and year.
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);


                // Assumes dates are stored as yyyy-MM-dd, so the first 7 characters are the month
                // and the first 4 the year.
                String themonth = today.substring(0, 7);
                sql = "SELECT  " + date + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date + " LIKE '" + themonth + "%' AND " + condition + groupby + orderby;
                Cursor cd = db.rawQuery(sql, null);


                String thisyear = today.substring(0, 4);
                String thisyearStart = thisyear + "-01-01";
                String themonthStart = today.substring(0, 7) + "-" + "01";
                groupby = " GROUP BY strftime('%Y-%m'," + date + ")";
                // Months of this year before the current month, one row per yyyy-MM, newest first.
                sql = "SELECT strftime('%Y-%m'," + date + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date + ">= '" + thisyearStart + "' AND " + date + "<'" + themonthStart + "' AND " + condition + groupby + orderby;
                Cursor cm = db.rawQuery(sql, null);

                groupby = " GROUP BY strftime('%Y'," + date + ")";
                sql = "SELECT strftime('%Y'," + date + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date + " NOT LIKE '" + thisyear + "%' AND " + condition + groupby + orderby;
                Cursor cy = db.rawQuery(sql, null);

                int i = 0;
                double temp;
                s.points.clear();

                double[] sumarray = new double[cd.getCount()];
                temp = 0;

                // running totals from the oldest day up to each day
                i = cd.getCount() - 1;
                // cd is newest day first, so walking it from the last row adds the oldest day
                // first; sumarray[k] becomes the period total up to row k. Daily sums 5, 3, 2
                // (newest first) give sumarray {10, 5, 2}.
                for (cd.moveToLast(); !cd.isBeforeFirst(); cd.moveToPrevious()) {
                    temp += cd.getDouble(1);
                    sumarray[i] = temp;
                    i--;
                }
                i = 0;

                double ratetoday = 0;
                for (cd.moveToFirst(); !cd.isAfterLast(); cd.moveToNext()) {
                    Calendar datei = VM.getCalendar(cd.getString(0));
                    double summoney = sumarray[i];
                    // When s.inout equals VM.GOALCOME the sums are negated, so the rates and
                    // differences come out with the opposite sign.
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;
                    if (i == 0) {
                        if (VM.getDuration(yesterdayC, datei) > 0) {
                            // Average per day since the 1st: a total of 100 with yesterday being
                            // the 10th gives 10 per day. day_rate is this average minus the same
                            // total spread over the days up to the newest record day, e.g. 100 by
                            // the 4th is 25, so the result is -15.
                            double rate = summoney / (yesterdayC.get(Calendar.DAY_OF_MONTH));
                            ratetoday = summoney / (yesterdayC.get(Calendar.DAY_OF_MONTH));
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = rate - summoney / (datei.get(Calendar.DAY_OF_MONTH));
                            findd = true;
                        } else {
                            ratetoday = summoney / datei.get(Calendar.DAY_OF_MONTH);

                        }
                    } else {
                        // Only the first older day sets day_rate; because cd runs newest first,
                        // that is the closest earlier day with records.
                        if (findd == false) {//包括今天
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = ratetoday - summoney / (datei.get(Calendar.DAY_OF_MONTH));
                            findd = true;
                        }

                    }
                    i++;
                }
                i = 0;
                for (cm.moveToFirst(); !cm.isAfterLast(); cm.moveToNext()) {
                    Calendar datei = VM.getCalendar(cm.getString(0) + "-01");
                    double summoney = cm.getDouble(1);
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    // With no earlier day in this month, day_rate falls back to the newest earlier
                    // month. getActualMaximum gives that month's real length, from 28 to 31 days.
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    // findm keeps the first, newest earlier month; the year loop below only fills
                    // month values when no earlier month in this year had records.
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        findm = true;
                    }
                    i++;
                }
                i = 0;
                for (cy.moveToFirst(); !cy.isAfterLast(); cy.moveToNext()) {
                    Calendar datei = VM.getCalendar(cy.getString(0) + "-01-01");
                    double summoney = cy.getDouble(1);
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    double d = summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findm = true;
                    }
                    if (findy == false) {
                        s.year_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        s.year_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findy = true;
                    }
                    i++;
                }
                cd.close();
                cm.close();
                cy.close();
            } else {
                String[] ss = {"0", "0", "0"};
                boolean findd = false;
                boolean findm = false;
                boolean findy = false;

                c.moveToFirst();
                Calendar todayC = VM.getCalendar(VM.getCurrentDate());
                Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
                yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
                Calendar datelast = VM.getCalendar(c.getString(0));
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);

                // Periods start on the configured day instead of the 1st; these strings are the
                // start of the current month and year periods.
                String themonthStart = getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[startdate]);
                String thisyearStart = getTheYearStart(today, VM.yearstartmonth[startmonth], VM.monthstartday[startdate]);

                sql = "SELECT  " + date + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date + " >= '" + themonthStart + "' AND " + condition + groupby + orderby;
                Cursor cd = db.rawQuery(sql, null);

/////////////////////////////第二步获取每月的总和记录，得到的记录为DESC

                Calendar lastdatec = VM.getCalendar(themonthStart);
                Calendar firstdatec = VM.getCalendar(thisyearStart);
                String lastdate_pre;
                List<String> dms = new ArrayList<>();

                // Walks back one month at a time from this period's start to the year start and
                // keeps the end date of each month that has records, newest first. Being a
                // do-while, the month just before themonthStart is always checked.
                do {
                    Calendar x = (Calendar) (lastdatec.clone());
                    x.add(Calendar.MONTH, -1);
                    lastdate_pre = VM.getDateString(x);
                    String sql1 = "SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND " + date + ">='" + lastdate_pre + "' AND " + date + "<'" + VM.getDateString(lastdatec) + "' ";
                    Cursor cm = db.rawQuery(sql1, null);
                    cm.moveToFirst();
                    if (cm.getInt(0) != 0)
                        dms.add(VM.getDateString(lastdatec));//lastdatec holds the first day of the next month

                    lastdatec = (Calendar) (x.clone());
                    cm.close();
                } while (VM.getDuration(lastdatec, firstdatec) > 0);
                String[] ss1 = new String[dms.size()];


                Cursor cy = null;

                ////////////////////第三步////////////////////year///////////////////////////////

                String theolderyear = null;

                // MIN() without GROUP BY always yields exactly one row, so this count check always
                // passes; when there are no earlier records MIN is NULL and theolderyear stays
                // null, which is what the null check below detects.
                c = db.rawQuery("SELECT MIN(" + date + ")  FROM " + table_history + " WHERE " + condition + " AND " + date + "<'" + thisyearStart + "'", null);
                if (c.getCount() != 0) {//判断今年以前是否有记账
                    c.moveToFirst();
                    theolderyear = c.getString(0);
                }

                List<String> dys = new ArrayList<>();
                if (theolderyear != null) {//如果有以前年份的记录，下面进行查找年的总和

                    String thisyear = theolderyear.substring(0, 7) + "-" + VM.monthstartday[startdate];
                    if (VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(thisyear)) < 0) {
                        Calendar x = VM.getCalendar(thisyear);
                        x.add(Calendar.YEAR, -1);
                        theolderyear = VM.getDateString(x);
                        theolderyear = theolderyear.substring(0, 7) + "-" + VM.monthstartday[startdate];
                    }

                    lastdatec = VM.getCalendar(thisyearStart);
                    firstdatec = VM.getCalendar(theolderyear);
                    // Same walk by whole years, from this year's start back to the oldest record's
                    // aligned start.
                    do {
                        Calendar x = (Calendar) (lastdatec.clone());
                        x.add(Calendar.YEAR, -1);
                        lastdate_pre = VM.getDateString(x);
                        String sql1 = "SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND " + date + ">='" + lastdate_pre + "' AND " + date + "<'" + VM.getDateString(lastdatec) + "' ";
                        cy = db.rawQuery(sql1, null);
                        cy.moveToFirst();
                        if (cy.getInt(0) != 0)
                            dys.add(VM.getDateString(lastdatec));//lastdatec holds the first day of the next year

                        lastdatec = (Calendar) (x.clone());
                        cy.close();
                    } while (VM.getDuration(lastdatec, firstdatec) > 0);

                    String[] ss2 = new String[dys.size()];
                }

                int i = 0;
                double temp;
                double[] sumarray = new double[cd.getCount()];
                temp = 0;

                // running totals from the oldest day up to each day
                i = cd.getCount() - 1;
                for (cd.moveToLast(); !cd.isBeforeFirst(); cd.moveToPrevious()) {
                    temp += cd.getDouble(1);
                    sumarray[i] = temp;
                    i--;
                }

                s.points.clear();
                i = 0;

                double ratetoday = 0;
                for (cd.moveToFirst(); !cd.isAfterLast(); cd.moveToNext()) {
                    Calendar datei = VM.getCalendar(cd.getString(0));
                    double summoney = sumarray[i];
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;
                    if (i == 0) {
                        if (VM.getDuration(yesterdayC, datei) > 0) {

                            String y = VM.getDateString(yesterdayC);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];

                            // If yesterday comes before this month's start day, the period began
                            // in the previous month: start day 25 and yesterday 10 March give a
                            // start of 25 February.
                            if (VM.getDuration(yesterdayC, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            // The +1 makes the day count include the start day, so the average
                            // covers every day of the period so far.
                            double rate = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
                            ratetoday = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = rate - summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
                            findd = true;

                        } else {
                            String y = VM.getDateString(datei);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            if (VM.getDuration(datei, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            ratetoday = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
                        }
                    } else {
                        if (findd == false) {
                            String y = VM.getDateString(datei);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            if (VM.getDuration(datei, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            s.day_duration = VM.getDuration(yesterdayC, datei);

                            s.day_rate = ratetoday - summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);

                            findd = true;
                        }
                    }
                    i++;
                }

                // Each month's sum is queried again over [start, end) with the start snapped to
                // the configured start day; condition already holds the currency filter.
                for (i = 0; i < dms.size(); i++) {//dms holds end dates; each month spans [end_date - 1 month, end_date)
                    Calendar datei = VM.getCalendar(dms.get(i));
                    String nextmonth = VM.getDateString(datei);

                    Calendar x = (Calendar) datei.clone();
                    x.add(Calendar.MONTH, -1);

                    String thismonth = VM.getDateString(x);
                    thismonth = thismonth.substring(0, 7) + "-" + VM.monthstartday[startdate];

                    String sql1 = condition + " AND " + date + " >= '" + thismonth + "' AND " + date + "<'" + nextmonth + "'";
                    double summoney = getSUMofExpenseByCondition(sql1, VM.current_cy.name);


                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        // x is the month's start, so getActualMaximum gives the length of that
                        // month.
                        s.day_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_MONTH));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        findm = true;
                    }
                }
                for (i = 0; i < dys.size(); i++) {
                    Calendar datei = VM.getCalendar(dys.get(i));
                    String nextyear = VM.getDateString(datei);

                    Calendar x = (Calendar) datei.clone();
                    x.add(Calendar.YEAR, -1);
                    String thisyear = VM.getDateString(x);
                    // The period start is built as year, configured start month and configured
                    // start day.
                    thisyear = thisyear.substring(0, 4) + "-" + VM.yearstartmonth[startmonth] + "-" + VM.monthstartday[startdate];

                    String sql1 = condition + " AND " + date + " >= '" + thisyear + "' AND " + date + "<'" + nextyear + "'";
                    double summoney = getSUMofExpenseByCondition(sql1, VM.current_cy.name);


                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    double d = summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findm = true;
                    }
                    if (findy == false) {
                        s.year_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        s.year_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findy = true;
                    }

                }
            }
        }
        c.close();

    }


    /**
     * Fills VM.elementlist at position with one entry per non-card account in currency cy;
     * position must be a valid index. The list is cleared first, so no matching accounts leaves it
     * empty.
     */
    public void BuildMonthAccountElement(String cy, int position, int accountorder) {

        cy = sqliteEscape(cy);
        String cds = " AND " + type + "!=" + VM.ACCOUNTTYPE_CARD + " ";
        // times is cast to INTEGER so the order is numeric: "10" sorts above "9". Any accountorder
        // other than 1 or 2 keeps this order.
        String s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  CAST(" + times + " AS INTEGER) DESC";
        // 1 sorts by account name.
        if (accountorder == 1)
            s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  " + name;
        // 2 sorts by balance, largest first.
        if (accountorder == 2)
            s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  " + money + " DESC";
        Cursor c = db.rawQuery(s, null);
        // one fake expense per account, carrying its money, currency, name and memo
        VM.elementlist.get(position).clear();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Expense e = new Expense(VM.FAKEACCOUNT,
                    c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)),
                    c.getString(c.getColumnIndex(name)),
                    "", "", "", -3, c.getString(c.getColumnIndex(memo)),
                    "", "", "", 0, 0, 0, 0, "", 0, new byte[0], "", "");
            VM.elementlist.get(position).add(e);
        }
        c.close();
    }

    /**
     * Doubles every single quote so the text can sit inside a '...' SQL literal: it's becomes
     * it''s.
     */
    public static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replaceAll("'", "''");
        return keyWord;
    }
}
