/*
 * Holds one membership request as four strings: name, form and two mobile numbers. An empty
 * constructor with setters and a full constructor both fill the same fields.
 */
package com.tech.chamberofchibasa;

public class ReqMemberPerson {

    String name;
    String form;
    String mobile1;
    String mobile2;

    public ReqMemberPerson() {

    }

    /**
     * The arguments go in field order and are stored as given, with no checks, so null or empty
     * values are kept.
     */
    public ReqMemberPerson(String name, String form, String mobile1, String mobile2) {
        this.name = name;
        this.form = form;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }
}
