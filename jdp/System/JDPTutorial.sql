-- Tables of the sales examples, in the database of their data source "JDP Tutorial":
-- SalesReportSessionBean reads the sales by store, SalesChartByStore sums them by month.
CREATE TABLE dbo_stores (stor_id char(4), stor_name varchar(40));
CREATE TABLE dbo_sales (stor_id char(4), ord_num varchar(20), ord_date timestamp, qty int, title_id varchar(6));
-- SalesChartByStore groups by format(ord_date, 'yy/mm/dd'), a date format that PostgreSQL's own
-- format() does not take: this one formats a timestamp by such a pattern.
CREATE FUNCTION format(timestamp, anycompatible) RETURNS text AS 'SELECT to_char($1, upper($2::text))' LANGUAGE sql;
