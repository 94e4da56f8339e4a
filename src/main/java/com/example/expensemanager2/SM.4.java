package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class SM extends SQLiteOpenHelper {


    static public String table_history = "history";
    static public String inout = "incomeoutcome";
    static public String currency = "currency";
    static public String date = "date";
    static public String paydate = "paydate";


    /**
     * This handle is opened once, when the helper is constructed, and every query here runs on it.
     */
    public SQLiteDatabase db = getWritableDatabase();
    static public String c = "c";
    static public String i = "i";


        public  void computeYMyear(String cy, int startdate)
    {
        cy = SM.sqliteEscape(cy);

        String today = VM.getCurrentDate();

        String all = " WHERE " + date + "<='" + today + "'  AND " + currency + "='" + cy + "'";


        // A nonzero startdate or a non-default year start needs custom year windows; otherwise
        // plain calendar years from strftime are enough.
        if (startdate != 0 || VM.ui_general_year_start != 1){





            String query = "SELECT MAX(" + date + ")  FROM " + table_history+
                    all;

            Cursor     cursor= db.rawQuery(query, null);
            cursor.moveToFirst();

            String maxdate = cursor.getString(0);
            cursor.close();
            // MAX returns NULL when no row matches, and the method returns before year_yms is
            // cleared, so the previous list stays in place.
            if (maxdate == null)
                return;


            query = "SELECT MIN(" + date + ")  FROM " + table_history+
                    all + " ";
            cursor= db.rawQuery(query, null);
            cursor.moveToFirst();
            String mindate = cursor.getString(0);
            // mindate cannot be null here, because it uses the same WHERE clause that just
            // produced a non-null maxdate.
            cursor.close();

            String lastdate = "";
            String firstdate = "";
            // Both bounds keep only the year of the extreme date and then take month and day from
            // the configured start. For example, if those give "04" and "01", a maxdate of
            // "2023-05-10" becomes "2023-04-01".
            lastdate = maxdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            firstdate = mindate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];

            double duration = VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate));
            if (duration >= 0) {
                Calendar cc = VM.getCalendar(
                        lastdate);
                cc.add(Calendar.YEAR, 1);
                lastdate = VM.getDateString(cc);
                // The month and day are applied again after the shift, because Calendar.add clamps
                // dates such as Feb 29 to Feb 28 in a non-leap year.
                lastdate = lastdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            }

            duration = VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate));
            if (duration < 0) {
                Calendar cc = VM.getCalendar(firstdate);

                cc.add(Calendar.YEAR, -1);
                firstdate = VM.getDateString(cc);
                firstdate = firstdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            }

            Calendar cc= VM.getCalendar(
                    lastdate);
            Calendar firstday = VM.getCalendar(firstdate);
            VM.year_yms.clear();
            // This walks backwards one year at a time from lastdate. Each window runs from cc
            // minus one year up to but not including cc. do-while guarantees at least one window
            // even when lastdate equals firstdate.
            do {
                // Calendar is mutable, so the clone keeps add() from moving cc as well.
                Calendar cc_pre = (Calendar) cc.clone();
                cc_pre.add(Calendar.YEAR, -1);
                String cc_string =  VM.getDateString(cc_pre);
                String queryyear = "SELECT count(*) FROM " + SM.table_history +
                        all +
                        " AND " + date + ">='" + cc_string + "' AND " + date + "<'" + VM.getDateString(cc)+"' ";
                cursor = db.rawQuery(queryyear,null);

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                if (count != 0) {
                    // The entry is labelled by the window start (cc_pre), not its end. Only
                    // windows that contain rows get an entry.
                    YM ym = new YM(cc_string.substring(0, 4), cc_string.substring(5, 7));
                    VM.year_yms.add(ym);

                }
                cc = (Calendar)cc_pre.clone();

            } while (VM.getDuration(cc,firstday)>0);


        }
        else{
            String query = "SELECT DISTINCT strftime('%Y'," + date + ")  FROM " + table_history +
                     all + " ORDER BY  strftime('%Y'," + date + ") " + "DESC";
            Cursor     cursor= db.rawQuery(query, null);

            VM.year_yms.clear();
            int i = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(), i++) {

                {
                    // ui_general_year_start is used as a 1-based index into yearstartmonth, so it
                    // must be at least 1.
                    YM ym = new YM(cursor.getString(0), VM.yearstartmonth[VM.ui_general_year_start-1]);
                    VM.year_yms.add(ym);
                }
            }
            cursor.close();
        }
    }


    /**
     * Only the year and month modes fill a list. Any other staticmode leaves the lists as they
     * are.
     */
    public  void computeYM(String cy, int startdate,int staticmode){
        if (staticmode==VM.STATICDATE_YEAR)
            computeYMyear( cy,  startdate);

        if (staticmode==VM.STATICDATE_MONTH)
            comuteYMmonth( cy,  startdate);



    }
    public  String[] getAllDateofHistoryByCondition(String[] cond, String cd,String cy) {
        cy = SM.sqliteEscape(cy);
        // cd is inserted verbatim and must be a complete SQL condition. Only cy is escaped before
        // quoting.
        Cursor     cursor= db.rawQuery("SELECT DISTINCT " + date + "  FROM " + table_history + " Where " + cd
                + " AND " + currency + " ='" + cy+ "' ORDER BY " +  date + " DESC", null);
        String[] yms = new String[cursor.getCount()];
        int i = 0;
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(), i++) {

            yms[i] = cursor.getString(cursor.getColumnIndex(date));

        }
        cursor.close();
        return yms;


    }
    public void BuildMonthListWithFilter(String cy,String cd,String cd2,int startdate) {

        cy = SM.sqliteEscape(cy);
        String cd_string = " Where " + currency + " ='" + cy+ "' ";
        // An empty filter is skipped. A null cd or cd2 throws NullPointerException at equals.
        if (!cd.equals(""))
            cd_string += " AND " + cd;
        if (!cd2.equals(""))
            cd_string += " AND " + cd2;

        // monthlist and elementlist are cleared together and grow in step, one empty list per
        // month, so an index into one matches the other.
        VM.monthlist.clear();
        VM.elementlist.clear();
        if (startdate==0) {
            String query = "SELECT DISTINCT strftime('%Y'," + date + "), strftime('%m'," + date + ")  FROM " + table_history +
                     cd_string + " ORDER BY  strftime('%Y-%m'," + date + ") " + "DESC";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                {
                    MonthElement mm = new MonthElement();
                    mm.year = cursor.getString(0);
                    mm.month = cursor.getString(1);
                    VM.monthlist.add(mm);
                    VM.elementlist.add(new ArrayList<>());
                }
                cursor.moveToNext();

            }
            cursor.close();

            String taday = VM.getCurrentDate();

            String historycd = "";
            if (!VM.historycd.equals(""))
                historycd = " AND " + VM.historycd;
            String datemode = SM.date;
            if (VM.computemode1 == VM.COMPUTEPAYDATE)
                datemode = SM.paydate;

            for (int i = 0; i < VM.monthlist.size(); i++) {
                MonthElement me = VM.monthlist.get(i);

                // The LIKE prefix 'YYYY-MM%' relies on dates stored as text beginning with year
                // and month. Totals use datemode, which may be paydate, while the month list
                // itself comes from date.
                me.has = getCountofHistoryByConditinon(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "'"+historycd,
                        VM.current_cy.name
                );
                me.hasfuture = getCountofHistoryByConditinon(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + ">'" + taday + "'"+historycd,
                        VM.current_cy.name
                );
                // The newest month (index 0, because of DESC) counts every row from its first day
                // onward, with no upper bound.
                if (i==0) //for the future expense
                    me.hasfuture = getCountofHistoryByConditinon(datemode + " >= '" + me.year + "-" + me.month + "-01' "+historycd
                             ,
                            VM.current_cy.name
                    );




                me.money = "" + getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "'"+historycd,
                        VM.current_cy.name
                );

                // Unlike money, moneyfuture has no today limit, so it covers past and future rows
                // of the month.
                me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' "+historycd,
                        VM.current_cy.name
                );
                if (i==0) //for the future expense
                     me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + " >= '" + me.year + "-" + me.month + "-01' "+historycd
                    ,
                        VM.current_cy.name
                );

                me.transfer = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.TRANSFER + "' " +historycd,
                        VM.current_cy.name
                );

                me.income = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.INCOME + "' " +historycd,
                        VM.current_cy.name
                );
                me.goal = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.GOALCOME + "' "+historycd,
                        VM.current_cy.name
                );
                me.expense = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.OUTCOME + "' "+historycd,
                        VM.current_cy.name
                );



            }
            return;
        }

        Calendar cc = Calendar.getInstance();
        int today3 = cc.get(Calendar.DAY_OF_MONTH);



        String query = "SELECT MAX(" + date + ")  FROM " + table_history +
                cd_string;
        Cursor     cursor= db.rawQuery(query, null);
        cursor.moveToFirst();

        String maxdate = cursor.getString(0);
        cursor.close();

        // Unlike the year path, this return leaves monthlist and elementlist empty, because they
        // were cleared above.
        if (maxdate == null)
            return;


        query = "SELECT MIN(" + date + ")  FROM " + table_history +
                cd_string + " ";
        cursor= db.rawQuery(query, null);
        cursor.moveToFirst();
        String mindate = cursor.getString(0);
        cursor.close();

        String lastdate = "";
        String firstdate = "";
        // startdate is nonzero on this path, so startdate-1 is a valid array index as long as
        // startdate stays within monthstartday.
        lastdate = maxdate.substring(0, 7) + "-" + VM.monthstartday[startdate-1];
        firstdate = mindate.substring(0, 7) + "-" + VM.monthstartday[startdate];



        double duration = VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate));

        if (duration >= 0) {
            cc = VM.getCalendar(lastdate);
            cc.add(Calendar.MONTH, 1);
            lastdate = VM.getDateString(cc);
            lastdate = lastdate.substring(0, 7) + "-" + VM.monthstartday[startdate-1];
        }

        duration = VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate));
        if (duration < 0) {
            cc = VM.getCalendar(firstdate);
            cc.add(Calendar.MONTH, -1);
            firstdate = VM.getDateString(cc);
            firstdate = firstdate.substring(0, 7) + "-" + VM.monthstartday[startdate];
        }



        cc = VM.getCalendar(
                lastdate);
        Calendar firstday = VM.getCalendar(firstdate);

        // This walks back one month at a time. Here the upper bound uses <=, so both ends are
        // inclusive, and the entry is labelled by the window end cc rather than by cc_pre.
        do {
            Calendar cc_pre = (Calendar) cc.clone();
            cc_pre.add(Calendar.MONTH, -1);

            String queryyear = "SELECT count(*) FROM " + SM.table_history +
                    cd_string +   " AND " + date + ">='" +  VM.getDateString(cc_pre)  + "' AND " + date + "<='" + VM.getDateString(cc)+"' ";
            cursor = db.rawQuery(queryyear,null);

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count != 0) {
                String temp = VM.getDateString(cc);
                MonthElement mm = new MonthElement();
                mm.year = temp.substring(0, 4);
                mm.month = temp.substring(5, 7);
                VM.monthlist.add(mm);
                VM.elementlist.add(new ArrayList<>());

            }
            cc = (Calendar)cc_pre.clone();

        } while (VM.getDuration(cc,firstday)>=0);

        String taday = VM.getCurrentDate();

        String historycd = "";
        if (!VM.historycd.equals(""))
            historycd = " AND " + VM.historycd;
        String datemode = SM.date;
        if (VM.computemode1 == VM.COMPUTEPAYDATE)
            datemode = SM.paydate;

        for (int i = 0; i < VM.monthlist.size(); i++) {
            MonthElement me = VM.monthlist.get(i);

            String datestr;
            // The cycle for each entry runs from the start day in the previous month up to, but
            // not including, the start day in the entry's month. It uses ui_general_month_start,
            // not the startdate argument.
            datestr = me.year + "-" + me.month + "-" + VM.monthstartday[VM.ui_general_month_start-1];
            Calendar temp = VM.getCalendar( datestr);
            // Shifting on a Calendar handles the year rollover. For example, entry 2024-01 gets a
            // start in 2023-12.
            temp.add(Calendar.MONTH,-1);
            datestr = VM.getDateString(temp);
            datestr = datestr.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];

            String startday = datestr;


            datestr = me.year + "-" + me.month + "-" + VM.monthstartday[VM.ui_general_month_start-1];
            String endday =datestr;
            String endday2 = taday;


            // endday2 further limits past figures to today. hasfuture and moneyfuture below drop
            // or reverse that limit.
            me.has = getCountofHistoryByConditinon(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );


            me.hasfuture = getCountofHistoryByConditinon(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ ">'" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );
            if (i==0) //for the future expense
                me.hasfuture = getCountofHistoryByConditinon(datemode + ">='" + startday + "' "+historycd
                        ,
                        VM.current_cy.name
                    );



            me.money = ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );



            me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' "+historycd,
                    VM.current_cy.name
            );
            if (i==0) //for the future expense
                me.moneyfuture =  ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' "+historycd
                       ,
                        VM.current_cy.name
                );

            me.transfer = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode + "<='" + endday2 + "' AND "+inout+"='"+VM.TRANSFER+"' " + historycd,
                    VM.current_cy.name
            );



            me.income = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.INCOME+"' "+historycd,
                    VM.current_cy.name
            );
            me.goal = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.GOALCOME+"' "+historycd,
                    VM.current_cy.name
            );
            me.expense = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.OUTCOME+"' "+historycd,
                    VM.current_cy.name
            );



        }


    }



}
