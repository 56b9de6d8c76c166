/**
 * Plain holder of one user's account, menu and window fields. All fields are public, so code can
 * read and set them directly without the getters.
 */
public class JDPCustomer {
   public int userid;
   /**
    * Nothing here keeps suserid in step with userid.
    */
   public String suserid;
   public String username;
   public String password;
   public String firstname;
   public String lastname;
   public String address1;
   public String address2;
   public String city;
   public String state;
   public String zipcode;
   public String country;
   public String cardnum;
   public String cardexpiry;
   public String cardname;
   public String phonenum;
   public String emailaddr;
   public String alphsvcph;
   public String alphpgrnum;
   /**
    * These four ints default to 0 until assigned.
    */
   public int winx1;
   public int winy1;
   public int winx2;
   public int winy2;
   public String status;
   public String signupdate;
   public String jdpsystem0;
   public String jdpsystem1;
   public String jdpsystem2;
   public String jdpsystem3;
   public String jdpsystem4;
   public String jdpsystem5;
   public String jdpsystem6;
   public String jdpsystem7;
   public String jdpsystem8;
   public String jdpsystem9;
   public String initmenu;
   /**
    * menuauth1-5 and menulvl1-5 are numbered alike, and nothing here links each pair.
    */
   public String menuauth1;
   public String menuauth2;
   public String menuauth3;
   public String menuauth4;
   public String menuauth5;
   public int menulvl1;
   public int menulvl2;
   public int menulvl3;
   public int menulvl4;
   public int menulvl5;

   /**
    * Leaves every String field null and every int field 0. Callers must assign the fields
    * themselves.
    */
   public JDPCustomer() {
   }

   /**
    * get the value of 'Menulvl2'.
    * @return the value of 'Menulvl2'
    */
   public int getMenulvl2() {
      return menulvl2;
   }

   /**
    * get the value of 'Address2'.
    * @return the value of 'Address2'
    */
   public String getAddress2() {
      return address2;
   }

   /**
    * get the value of 'State'.
    * @return the value of 'State'
    */
   public String getState() {
      return state;
   }

   /**
    * get the value of 'Signupdate'.
    * @return the value of 'Signupdate'
    */
   public String getSignupdate() {
      return signupdate;
   }

   /**
    * get the value of 'Menuauth4'.
    * @return the value of 'Menuauth4'
    */
   public String getMenuauth4() {
      return menuauth4;
   }

   /**
    * get the value of 'Menulvl1'.
    * @return the value of 'Menulvl1'
    */
   public int getMenulvl1() {
      return menulvl1;
   }

   /**
    * get the value of 'Cardexpiry'.
    * @return the value of 'Cardexpiry'
    */
   public String getCardexpiry() {
      return cardexpiry;
   }

   /**
    * get the value of 'Address1'.
    * @return the value of 'Address1'
    */
   public String getAddress1() {
      return address1;
   }

   /**
    * get the value of 'Lastname'.
    * @return the value of 'Lastname'
    */
   public String getLastname() {
      return lastname;
   }

   /**
    * get the value of 'Cardname'.
    * @return the value of 'Cardname'
    */
   public String getCardname() {
      return cardname;
   }

   /**
    * get the value of 'Menulvl5'.
    * @return the value of 'Menulvl5'
    */
   public int getMenulvl5() {
      return menulvl5;
   }

   /**
    * get the value of 'Alphsvcph'.
    * @return the value of 'Alphsvcph'
    */
   public String getAlphsvcph() {
      return alphsvcph;
   }

   /**
    * get the value of 'Username'.
    * @return the value of 'Username'
    */
   public String getUsername() {
      return username;
   }

   /**
    * get the value of 'Firstname'.
    * @return the value of 'Firstname'
    */
   public String getFirstname() {
      return firstname;
   }

   /**
    * get the value of 'Emailaddr'.
    * @return the value of 'Emailaddr'
    */
   public String getEmailaddr() {
      return emailaddr;
   }

   /**
    * get the value of 'Menuauth2'.
    * @return the value of 'Menuauth2'
    */
   public String getMenuauth2() {
      return menuauth2;
   }

   /**
    * get the value of 'Phonenum'.
    * @return the value of 'Phonenum'
    */
   public String getPhonenum() {
      return phonenum;
   }

   /**
    * get the value of 'Cardnum'.
    * @return the value of 'Cardnum'
    */
   public String getCardnum() {
      return cardnum;
   }

   /**
    * get the value of 'Alphpgrnum'.
    * @return the value of 'Alphpgrnum'
    */
   public String getAlphpgrnum() {
      return alphpgrnum;
   }

   /**
    * get the value of 'Zipcode'.
    * @return the value of 'Zipcode'
    */
   public String getZipcode() {
      return zipcode;
   }

   /**
    * get the value of 'Menulvl3'.
    * @return the value of 'Menulvl3'
    */
   public int getMenulvl3() {
      return menulvl3;
   }

   /**
    * get the value of 'Menuauth1'.
    * @return the value of 'Menuauth1'
    */
   public String getMenuauth1() {
      return menuauth1;
   }

   /**
    * get the value of 'Initmenu'.
    * @return the value of 'Initmenu'
    */
   public String getInitmenu() {
      return initmenu;
   }

   /**
    * get the value of 'Status'.
    * @return the value of 'Status'
    */
   public String getStatus() {
      return status;
   }

   /**
    * get the value of 'Menuauth5'.
    * @return the value of 'Menuauth5'
    */
   public String getMenuauth5() {
      return menuauth5;
   }

   /**
    * get the value of 'Menulvl4'.
    * @return the value of 'Menulvl4'
    */
   public int getMenulvl4() {
      return menulvl4;
   }

   /**
    * get the value of 'City'.
    * @return the value of 'City'
    */
   public String getCity() {
      return city;
   }

   /**
    * get the value of 'Userid'.
    * @return the value of 'Userid'
    */
   public int getUserid() {
      return userid;
   }

   /**
    * get the value of 'Country'.
    * @return the value of 'Country'
    */
   public String getCountry() {
      return country;
   }

   /**
    * get the value of 'Menuauth3'.
    * @return the value of 'Menuauth3'
    */
   public String getMenuauth3() {
      return menuauth3;
   }
}
