/*
 * Stands in for the PLM server SDK (com.jalvono.api): queries and quick searches of the in-memory server.
 */
package com.jalvono.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query evaluates its criteria on the stored objects of its class (and subclasses); a quick search (text set)
 * looks for its text in the page values of items, changes and file folders.
 * <p>
 * Criteria: leaves "[attribute] operator value" joined by and / or, with not and parentheses. The attribute is an
 * id or a name; the value is a parameter %n, a 'quoted' text or a word. An attribute of a multi-row table matches
 * when a row matches. Operators: ==, =, equal to, !=, &lt;&gt;, not equal to, contains, does not contain, starts
 * with, does not start with, ends with, like, not like (* and ? wildcards), &lt;, &lt;=, &gt;, &gt;= (numbers,
 * else text; dates as milliseconds), is null, is not null.
 */
final class Query implements IQuery, IQuickSearch {

    private static final String[] OPERATORS = {"does not start with", "does not contain", "not equal to", "is not null",
        "starts with", "ends with", "equal to", "contains", "not like", "is null", "like", "==", "!=", "<>", "<=", ">=",
        "=", "<", ">"};
    private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+(.*?)\\s+from\\s+\\[([^\\]]+)\\]\\s*(?:where\\s+(.*))?");
    private static final Pattern ATTRIBUTE = Pattern.compile("\\[([^\\]]+)\\]");

    private final Session mSession;
    private final Integer mId = Server.get().nextId();
    private final Server.AgileClass mClass;
    private final String mText;
    private String mName;
    private String mCriteria = "";
    private Object[] mParams = new Object[0];
    private boolean mCaseSensitive;
    private List<Server.Attr> mResultAttributes;
    private int[] mTypes = {2, 3, 55};
    private Folder mFolder;

    /** A query of a class (null: all classes), or a quick search of a text. */
    Query(Session session, Server.AgileClass cls, String text) {
        mSession = session;
        mClass = cls;
        mText = text;
    }

    /** A query given as "Select [attribute], ... from [class] where criteria". */
    static Query select(Session session, String text) throws APIException {
        Matcher select = SELECT.matcher(text);
        Server.AgileClass cls = select.matches() ? Server.get().agileClass(select.group(2)) : null;
        if (cls == null) {
            throw new APIException("Not a query of a known class: " + text);
        }
        Query query = new Query(session, cls, null);
        query.mResultAttributes = new ArrayList<>();
        for (Matcher attr = ATTRIBUTE.matcher(select.group(1)); attr.find(); ) {
            query.mResultAttributes.add(query.attr(attr.group(1)));
        }
        query.mCriteria = select.group(3) == null ? "" : select.group(3);
        return query;
    }

    private Server.Attr attr(String key) throws APIException {
        Server.Attr attr = Server.get().attr(key.trim(), mClass == null ? null : mClass.kind());
        if (attr == null) {
            throw new APIException("No attribute [" + key + "] in " + (mClass == null ? "the server" : mClass));
        }
        return attr;
    }

    /** The matching objects: rows of the result attributes (or the page attributes), referring to the objects. */
    public ITable execute() throws APIException {
        Predicate<DataObj> test = mText != null ? this::found : new Parser(mCriteria).parse();
        List<Row> rows = new ArrayList<>();
        // Each call scans all objects held by the in-memory server and tests them in this process,
        // whereas the SDK has its server run the query.
        for (DataObj obj : Server.get().mObjects) {
            if ((mClass == null || obj.mClass.isA(mClass)) && test.test(obj)) {
                obj.mSession = mSession;
                List<Server.Attr> attrs = mResultAttributes != null ? mResultAttributes : obj.pageAttrs();
                Map<Object, Object> values = new HashMap<>();
                for (Server.Attr attr : attrs) {
                    List<Object> found = obj.valuesOf(attr);
                    values.put(attr.mId, found.isEmpty() ? null : found.get(0));
                }
                rows.add(new Row(null, null, attrs, values, obj, obj.mId));
            }
        }
        return new Table(null, null, rows, true);
    }

    /** Quick search: an item (type 2), change (3) or file folder (55) with the text in a page value. */
    private boolean found(DataObj obj) {
        int[] codes = {2, 3, 55};
        int kind = Arrays.asList("item", "change", "filefolder").indexOf(obj.kind().mName);
        boolean typed = false;
        for (int type : mTypes) {
            typed |= kind >= 0 && type == codes[kind];
        }
        String pattern = mText.contains("*") || mText.contains("?") ? mText : "*" + mText + "*";
        return typed && test(new ArrayList<>(obj.mValues.values()), "like", pattern);
    }

    /** Whether a value of the attribute passes the operator. */
    private boolean test(List<Object> values, String operator, Object expected) {
        switch (operator) {
        case "!=":
        case "<>":
        case "not equal to":
            return !test(values, "==", expected);
        case "does not contain":
            return !test(values, "contains", expected);
        case "does not start with":
            return !test(values, "starts with", expected);
        case "not like":
            return !test(values, "like", expected);
        case "is not null":
            return !test(values, "is null", expected);
        default:
            break;
        }
        List<String> texts = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof IAgileList) {
                for (IAgileList entry : ((Server.AgileList) value).getSelection()) {
                    texts.add(entry.toString());
                }
            }
            if (value != null) {
                texts.add(value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
            }
        }
        String want = expected == null ? "" : mCaseSensitive ? expected.toString() : expected.toString().toLowerCase();
        boolean hit = "is null".equals(operator);
        for (String text : texts) {
            String have = mCaseSensitive ? text : text.toLowerCase();
            switch (operator) {
            case "is null":
                hit &= have.isEmpty();
                break;
            case "contains":
                hit |= have.contains(want);
                break;
            case "starts with":
                hit |= have.startsWith(want);
                break;
            case "ends with":
                hit |= have.endsWith(want);
                break;
            case "like":
                hit |= have.matches(glob(want));
                break;
            case "<":
                hit |= compare(have, want) < 0;
                break;
            case "<=":
                hit |= compare(have, want) <= 0;
                break;
            case ">":
                hit |= compare(have, want) > 0;
                break;
            case ">=":
                hit |= compare(have, want) >= 0;
                break;
            default:
                hit |= have.equals(want);
            }
        }
        return hit;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String glob(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return regex.toString();
    }

    public void delete() {
        if (mFolder != null) {
            mFolder.remove(this);
        }
    }

    public String getCriteria() {
        return mCriteria;
    }

    public Object[] getParams() {
        return mParams;
    }

    public IAgileClass getQueryClass() {
        return mClass;
    }

    /** The server keeps no system queries: all queries are user queries. */
    public int getQueryType() {
        return 1;
    }

    public boolean isCaseSensitive() {
        return mCaseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        mCaseSensitive = caseSensitive;
    }

    public void setCriteria(String criteria) {
        mCriteria = criteria == null ? "" : criteria;
    }

    public void setCriteria(String criteria, Object[] params) {
        setCriteria(criteria);
        setParams(params);
    }

    public void setName(String name) {
        mName = name;
    }

    public void setParams(Object[] params) {
        mParams = params == null ? new Object[0] : params;
    }

    public void setResultAttributes(IAttribute[] attributes) {
        mResultAttributes = new ArrayList<>();
        for (IAttribute attr : attributes) {
            mResultAttributes.add((Server.Attr) attr);
        }
    }

    public void saveAs(String name, IFolder folder) throws APIException {
        mName = name;
        mFolder = (Folder) folder;
        mFolder.add(this);
    }

    public void setQueryTypes(int[] types) {
        mTypes = types;
    }

    public String getName() {
        return mName;
    }

    public Object getObjectId() {
        return mId;
    }

    public String toString() {
        return mName;
    }

    /** Turns criteria into a test on objects. */
    private final class Parser {
        private final String mText;
        private int mPos;

        Parser(String text) {
            mText = text;
        }

        Predicate<DataObj> parse() throws APIException {
            if (mText.trim().isEmpty()) {
                return obj -> true;
            }
            Predicate<DataObj> test = or();
            if (!at("")) {
                throw error("end");
            }
            return test;
        }

        private Predicate<DataObj> or() throws APIException {
            Predicate<DataObj> test = and();
            while (word("or")) {
                test = test.or(and());
            }
            return test;
        }

        private Predicate<DataObj> and() throws APIException {
            Predicate<DataObj> test = term();
            while (word("and")) {
                test = test.and(term());
            }
            return test;
        }

        private Predicate<DataObj> term() throws APIException {
            if (word("not")) {
                return term().negate();
            }
            if (next('(')) {
                Predicate<DataObj> test = or();
                if (!next(')')) {
                    throw error("')'");
                }
                return test;
            }
            int end = next('[') ? mText.indexOf(']', mPos) : -1;
            if (end < 0) {
                throw error("[attribute]");
            }
            Server.Attr attr = attr(mText.substring(mPos, end));
            mPos = end + 1;
            String operator = null;
            for (int i = 0; operator == null && i < OPERATORS.length; i++) {
                operator = at(OPERATORS[i]) ? OPERATORS[i] : null;
            }
            if (operator == null) {
                throw error("operator");
            }
            mPos += operator.length();
            Object value = operator.endsWith("null") ? null : value();
            String op = operator;
            return obj -> test(obj.valuesOf(attr), op, value);
        }

        private Object value() throws APIException {
            if (next('%')) {
                int start = mPos;
                while (mPos < mText.length() && Character.isDigit(mText.charAt(mPos))) {
                    mPos++;
                }
                int index = start < mPos ? Integer.parseInt(mText.substring(start, mPos)) : -1;
                if (index < 0 || index >= mParams.length) {
                    throw error("parameter %" + index + " of " + mParams.length);
                }
                return mParams[index];
            }
            StringBuilder value = new StringBuilder();
            if (next('\'')) {
                while (mPos < mText.length() && (mText.charAt(mPos) != '\'' || mText.startsWith("''", mPos))) {
                    mPos += mText.startsWith("''", mPos) ? 1 : 0;
                    value.append(mText.charAt(mPos++));
                }
                if (!next('\'')) {
                    throw error("closing quote");
                }
                return value.toString();
            }
            while (mPos < mText.length() && !Character.isWhitespace(mText.charAt(mPos)) && mText.charAt(mPos) != ')') {
                value.append(mText.charAt(mPos++));
            }
            return value.toString();
        }

        /** Skips blanks; whether the text continues with s (any case); "" tests for the end. */
        private boolean at(String s) {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
            return s.isEmpty() ? mPos == mText.length() : mText.regionMatches(true, mPos, s, 0, s.length());
        }

        private boolean next(char c) {
            boolean found = at(String.valueOf(c));
            mPos += found ? 1 : 0;
            return found;
        }

        /** A keyword (and, or, not) as a whole word. */
        private boolean word(String word) {
            boolean found = at(word) && (mPos + word.length() >= mText.length()
                    || !Character.isLetterOrDigit(mText.charAt(mPos + word.length())));
            mPos += found ? word.length() : 0;
            return found;
        }

        private APIException error(String expected) {
            return new APIException("Criteria '" + mText + "': " + expected + " expected at " + mPos);
        }
    }
}
