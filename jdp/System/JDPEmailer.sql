-- The table of the JDPEmailer screen, in the database of its data source WSWServer:
-- it searches, adds, updates and removes addresses in EmailAddress.
CREATE TABLE EmailAddress (FIRSTNAME varchar(50), EMAILADDR varchar(50), LASTNAME varchar(30), NEWSGROUP varchar(30));
