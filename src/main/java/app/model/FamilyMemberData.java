package app.model;

/**
 * What the family membership sign-up collects: the applicant's contact details and those of the
 * first and second family member, filled step by step, one form page each. Unfilled values are "".
 */
public class FamilyMemberData {

    /**
     * The applicant's own details; the member1 and member2 groups below hold the same nine fields
     * for each family member.
     */
    public String firstName = "";
    public String lastName = "";
    public String address = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String phone = "";
    public String cellPhone = "";
    public String email = "";

    public String member1FirstName = "";
    public String member1LastName = "";
    public String member1Address = "";
    public String member1City = "";
    public String member1State = "";
    public String member1Zip = "";
    public String member1Phone = "";
    public String member1CellPhone = "";
    public String member1Email = "";

    /**
     * Second family member, filled on its own form page like the first.
     */
    public String member2FirstName = "";
    public String member2LastName = "";
    public String member2Address = "";
    public String member2City = "";
    public String member2State = "";
    public String member2Zip = "";
    public String member2Phone = "";
    public String member2CellPhone = "";
    public String member2Email = "";
}
