-- Tables of the JDPEmailer screen, in the database of its data source WSWServer:
-- it searches and adds addresses in EmailAddress and updates and removes them in BPCustMain.
CREATE TABLE EmailAddress (FIRSTNAME varchar(50), EMAILADDR varchar(50), LASTNAME varchar(30), NEWSGROUP varchar(30));
CREATE TABLE BPCustMain (FIRSTNAME varchar(50), EMAILADDR varchar(50), LASTNAME varchar(30), NEWSGROUP varchar(30));
