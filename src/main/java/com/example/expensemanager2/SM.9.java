package com.example.expensemanager2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.List;

/**
 * Query helper over the history, account, category and goal tables. The static strings are the
 * table and column names used to build the SQL, so renaming one changes every query that uses it.
 */
public class SM extends SQLiteOpenHelper {
    public static String table_history = "history";
    public static String table_account = "table_account";

    public static String inout = "incomeoutcome";
    public static String money = "money";
    public static String currency = "currency";
    public static String category = "category";
    public static String date = "date";
    public static String type = "type";
    public static String memo = "memo";
    public static String acount = "acount";

    public static String name = "name";
    public static String times = "times";
    public static String order = "listorder";

    /**
     * The category table shares its name with the category column of history.
     */
    public static String table_category = "category";
    public static String up = "up";

    public static String table_goal = "goal";
    public static String currentmoney = "currentmoney";
    public static String goalmoney = "goalmoney";

    public static String picture = "picture";
    public static String finish = "finish";
    public static String duedate = "duedate";

    public static String show = "show";
    public static String paytype = "paytype";
    public static String paydate = "paydate";
    public static String startdate = "startdate";

    public static String c = "c";
    public static String i = "i";

    /**
     * The database is opened as a field initializer, so it is open as soon as an instance exists,
     * and every method here uses this one handle.
     */
    public SQLiteDatabase db = getWritableDatabase();

    /**
     * Balance of account a: its starting money plus its own history rows, plus the rows of every
     * card whose account and currency match a. The sum is always taken in a's currency. a.money
     * must parse as a double or this throws.
     */
    public double getSUMofEXpenseByAccount(Account a,List<Account> cards,String cd,boolean totoday){

        double r = 0;
        String today = VM.getCurrentDate();
        String datecolumn = date;

        String an = sqliteEscape(a.name);
        String cy = sqliteEscape(a.currency);

        r = r + Double.parseDouble(a.money);

        // When totoday is set, the cut-off is today on the pay date column instead of the caller's
        // condition.
        if(totoday){
            Cursor c;
            datecolumn = paydate;
            // This is a text comparison, so it orders correctly only when stored dates and
            // VM.getCurrentDate share a zero-padded, largest-unit-first format.
            c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
            // TOTAL gives 0.0 rather than NULL when nothing matches, so an account with no rows
            // adds zero.
            if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
            c.close();

            for(int i=0;i<cards.size();i++){
                Account card = cards.get(i);
                // an is reused for the card name. cy stays a's currency, since a linked card must
                // match it.
                an = sqliteEscape(card.name);
                if (!(card.account.equals(a.name)&& card.currency.equals(a.currency)))
                { continue; }
                c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
                if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
                c.close();
            }
        }
        else{

            // cd is pasted in as a raw SQL condition and must be a non-empty, valid expression. An
            // empty cd leaves "WHERE  AND", which fails.
            Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
            if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
            c.close();

            for(int i=0;i<cards.size();i++){
                Account card = cards.get(i);
                an = sqliteEscape(card.name);

                if (!(card.account.equals(a.name)&& card.currency.equals(a.currency)))
                { continue; }

                c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
                if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
                c.close();
            }

        }

        return r;
    }

    public double getSUMofExpenseByType(String t,String cy,int io) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"='"+io+"' and "+type+"=? and "+currency+" = '"+cy+"'", new String[]{t});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseByCategory(String cg,String cy,int io) {

        cy = sqliteEscape(cy);
        cg = sqliteEscape(cg);

        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"='"+io+"' and "+category+"='"+cg+"' and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseByCondition(String cd,String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+cd+"  and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }


    /**
     * The bound arguments are {d1, d}, so d1 is the start and d the end. BETWEEN includes both
     * ends, and a start later than the end matches nothing and yields 0.
     */
    public double getSUMofExpenseBetweenDates(String d,String d1,int io,String cy,int mode) {

        cy = sqliteEscape(cy);
        String datecolumn = date;
        // Only VM.COMPUTEPAYDATE switches to the pay date column; any other mode uses the entry
        // date.
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+datecolumn+" between ? and ? AND "+inout+" ="+io+" AND "+currency+ " = '"+cy+"'", new String[]{d1, d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }
    public double accountgetSUMofExpenseBetweenDates(String d,String d1,int io,String accountname,String currentcyname) {
        double r = 0;
        String cy = sqliteEscape(currentcyname);
        String account = sqliteEscape(accountname);
        String datecolumn = date;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+datecolumn+" between ? and ? AND "+inout+" ="+io+" AND "+acount+" = '"+account+"' AND "+currency+" = '"+cy+"'", new String[]{d1, d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();

        return r;
    }
    public double getSUMofExpenseByDate(String d,String cd,String cy,int mode){

        cy = sqliteEscape(cy);

        double r = 0;
        String datecolumn = date;
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        // An empty cd adds no prefix. For example, cd "type=1" gives "WHERE type=1 AND date=? and
        // currency = '…'".
        if(!cd.equals("")){
            cd = cd + " AND ";
        }

        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+cd+datecolumn+"=? and "+currency+" = '"+cy+"'", new String[]{d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }


    public double getSUMofExpenseByDateAndINOUT(String d,String cy, int io) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+date+"=? and "+currency+" = '"+cy+"' and "+inout+"='"+io+"' ", new String[]{d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    /**
     * Sums the starting money of every account that is not a card, for one currency.
     */
    public double getSUMinitmoneyofAccount(String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_account + " WHERE "+type+" !="+VM.ACCOUNTTYPE_CARD+" AND "+currency+ " = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseWithAccountToToday(String cy1,int mode){
        String cy = sqliteEscape(cy1);
        String today = VM.getCurrentDate();
        double r = 0;
        Cursor c;
        String datecolumn = date;
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        // cy1 is passed unescaped because getSUMinitmoneyofAccount escapes it itself. Passing cy
        // would escape it twice.
        return (r+getSUMinitmoneyofAccount(cy1));
    }

    public double getSUMofExpenseWithAccount(String cd,String cy1){
        String cy = sqliteEscape(cy1);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return (r+getSUMinitmoneyofAccount(cy1));

    }

    public double getSUMofExpenseToToday(String cy) {
        cy = sqliteEscape(cy);
        String today = VM.getCurrentDate();
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+date+"<='"+today+"' AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpense(String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofInoutcome(int io,String cy){
        double r = 0;
        cy = sqliteEscape(cy);
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"="+io+" and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    /**
     * Fills lf with exactly ten counts: indexes 0–4 are income rows of types 0–4, and 5–9 are
     * outcome rows of the same types. The names are left empty, so callers rely on position.
     */
    public void getTYPEFromHistory(String cy,List<FilterElement> lf) {

        lf.clear();
        cy = sqliteEscape(cy);
        String cd = " Where "+currency+"='"+cy+"'";
        String sql = "";

        for(int i = 0;i<5;i++){

            sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.INCOME+" AND "+type+"="+i;
            Cursor c = db.rawQuery(sql, null);
            // count(*) always returns one row, so moveToFirst cannot land on an empty cursor here.
            c.moveToFirst();
            lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
            c.close();
        }

        for(int i = 0;i<5;i++){
            sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.OUTCOME+" AND "+type+"="+i;
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
            c.close();
        }

    }

    /**
     * Fills lf with four counts in fixed order: outcome, income, transfer, goal. Callers index by
     * this order.
     */
    public void getEIGTFromHistory(String cy,List<FilterElement> lf){
        lf.clear();
        cy = sqliteEscape(cy);
        String cd = " Where "+currency+"='"+cy+"'";
        String sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.OUTCOME;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.INCOME;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.TRANSFER;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.GOALCOME;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();


    }

    public void getAccountListFromHistory(String cy,List<FilterElement> lf) {

        lf.clear();
        cy = sqliteEscape(cy);
        // Rows with an empty account are left out. Accounts come out most-used first.
        String cd = " Where "+currency+"='"+cy+"' AND "+acount+"!='' group by "+acount+" order by t DESC";
        String sql = "select " + acount +",count("+acount+") as t from "+table_history+cd;
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        // On no rows isAfterLast is true at once, so lf stays empty.
        while (!c.isAfterLast()) {
            String name = c.getString(c.getColumnIndex(acount));
            int count = c.getInt(c.getColumnIndex("t"));
            lf.add(new FilterElement(name,count));
            c.moveToNext();
        }
        c.close();

    }
    public void getCategoryListFromHistory(String cy) {

        cy = sqliteEscape(cy);
        // z is the incomeoutcome value, 0 or 1, and also the index into VM.categories_history.
        for (int z = 0; z <= 1; z++) {

            VM.categories_history[z].clear();
            String cd = " Where "+currency+"='"+cy+"'" + " and " +inout+"="+z+" group by "+category+" order by t DESC";
            // When cy is empty after escaping, the currency filter is dropped and categories from
            // all currencies are counted.
            if(cy.equals("")) cd = " Where " +inout+"="+z+" group by "+category+" order by t DESC";
            String sql = "select "+category+","+inout+", count("+category+") as t FROM " + table_history + cd;
            Cursor c = db.rawQuery(sql, null);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                String categoryname = c.getString(c.getColumnIndex(category));
                VM.categories_history[z].add(new Category(categoryname, c.getInt(c.getColumnIndex(inout)), "", c.getString(c.getColumnIndex("t")),0));
                c.moveToNext();
            }
            c.close();
        }
    }
    public void getCategoryList(int sort) {
        // times is cast so that usage counts sort numerically rather than as text. Any sort value
        // other than VM.ORDERBYCATEGORYNAME keeps this order.
        String orderby = "ORDER BY CAST(times AS INTEGER) DESC";
        if(sort==VM.ORDERBYCATEGORYNAME) orderby = "ORDER BY "+name;
        for (int z = 0; z <= 1; z++) {
            Cursor c = db.rawQuery("SELECT * FROM " + table_category + "  WHERE " + inout + "=" + z + " " +orderby, null);
            // The list is cleared only after the query is built, so it is rebuilt from the cursor
            // each time.
            VM.categories[z].clear();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String categoryname = c.getString(c.getColumnIndex(name));
                VM.categories[z].add(new Category(categoryname, c.getInt(c.getColumnIndex(inout)), c.getString(c.getColumnIndex(up)), c.getString(c.getColumnIndex(times)),c.getInt(c.getColumnIndex(order))));
                c.moveToNext();
            }
            c.close();
        }
    }
    public void getGoalList(String cy) {
        String[] columns = new String[]{name, currentmoney,goalmoney,memo,currency,picture,finish,duedate};
        cy = sqliteEscape(cy);
        String sql = currency+" =?";
        String[] sqlCondition = {cy};
        // Goals are ordered by finish in ascending order.
        Cursor c = db.query(table_goal,columns,sql,sqlCondition,null,null,finish);
        VM.goals.clear();
        int i = 0;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.goals.add(new Goal(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(goalmoney)) ,c.getString(c.getColumnIndex(currentmoney)),c.getString(c.getColumnIndex(memo)),c.getString(c.getColumnIndex(currency)),c.getBlob(c.getColumnIndex(picture)),c.getInt(c.getColumnIndex(finish)),c.getString(c.getColumnIndex(duedate))));
            i++;
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Inserts a row for each card linked to ae directly after ae in VM.accountslistelement and
     * returns how many were added. If ae is not in that list, indexOf gives -1 and the cards go to
     * the front.
     */
    public int setAccountsListElementCards(AccountsListElement ae) {
        int count = 0;
        // The loop walks backwards because each card is inserted at the same slot just after ae.
        // For matching cards A, B, C it inserts C, then B, then A, so the list reads ae, A, B, C.
        // ae.cards, however, gets them in reverse order.
        for (int i = VM.accounts_cards.size() - 1; i >= 0; i--) {
            Account card = VM.accounts_cards.get(i);
            if (ae.name.equals(card.account) && ae.currency.equals(card.currency)) {
                ae.cards.add(card);
                AccountsListElement newae = new AccountsListElement();
                newae.type = AccountsListElement.ACCOUNTCARD;
                newae.name = card.name;
                newae.money = card.money;
                newae.currency = card.currency;
                newae.a = card;
                VM.accountslistelement.add(VM.accountslistelement.indexOf(ae) + 1, newae);
                count++;
            }
        }
        return count;
    }
    /**
     * Rebuilds VM.accounts_cards with cards in the current currency first, then cards in every
     * other currency grouped by currency. accountorder 1 sorts by name ignoring case, 2 by money
     * descending, and anything else by usage count descending.
     */
    public void getAccountsListofCards(int accountorder) {
        VM.accounts_cards.clear();
        String cy = sqliteEscape(VM.current_cy.name);
        String cd = " Where " + currency + "= '"+cy+"' AND "+type+"="+VM.ACCOUNTTYPE_CARD+" ";
        String sql = "SELECT * FROM " + table_account + cd + " ORDER BY  CAST("+ times+ " AS INTEGER) DESC";
        if (accountorder == 1) sql = "SELECT * FROM " + table_account + cd + " ORDER BY "+name+" COLLATE NOCASE";
        // money is cast to REAL so amounts sort numerically.
        if (accountorder == 2) sql = "SELECT * FROM " + table_account + cd + " ORDER BY  CAST("+ money+ " AS REAL) DESC";
        Cursor c;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.accounts_cards.add(new Account(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)), c.getString(c.getColumnIndex(memo)), c.getString(c.getColumnIndex(times)),
                    c.getInt(c.getColumnIndex(order)),c.getInt(c.getColumnIndex(type)),c.getInt(c.getColumnIndex(show)),c.getInt(c.getColumnIndex(paytype)),c.getString(c.getColumnIndex(paydate)),c.getString(c.getColumnIndex(startdate)),c.getString(c.getColumnIndex(acount))));
            c.moveToNext();
        }
        c.close();

        // The second pass takes only the other currencies, so no card is added twice.
        cd = " Where " + currency + "!= '"+cy+"' AND "+type+"="+VM.ACCOUNTTYPE_CARD+" ";
        sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ",  CAST("+ times+ " AS INTEGER) DESC";
        if (accountorder == 1) sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ", "+name+" COLLATE NOCASE";
        if (accountorder == 2) sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ",  CAST("+ money+ " AS REAL) DESC";
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.accounts_cards.add(new Account(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)), c.getString(c.getColumnIndex(memo)), c.getString(c.getColumnIndex(times)),
                    c.getInt(c.getColumnIndex(order)),c.getInt(c.getColumnIndex(type)),c.getInt(c.getColumnIndex(show)),c.getInt(c.getColumnIndex(paytype)),c.getString(c.getColumnIndex(paydate)),c.getString(c.getColumnIndex(startdate)),c.getString(c.getColumnIndex(acount))));
            c.moveToNext();
        }
        c.close();

    }

}
