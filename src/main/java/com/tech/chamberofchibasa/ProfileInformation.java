/*
 * Holds one member card: image URI, name, phone, mail_id and designation, all as strings. The
 * tests store it under Information, keyed mostly by phone number. They read it back through
 * DataSnapshot.getValue, which builds it with the empty constructor and fills it through these
 * getter and setter names, so the names are also the database keys.
 */
package com.tech.chamberofchibasa;

public class ProfileInformation {

    String image;
    String name;
    String phone;
    String mail_id;
    String designation;

    public ProfileInformation() {

    }

    /**
     * The arguments start with the image; the tests pass null here for a card with no photo.
     */
    public ProfileInformation(String image, String name, String phone, String mail_id, String designation) {
        this.image = image;
        this.name = name;
        this.phone = phone;
        this.mail_id = mail_id;
        this.designation = designation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail_id() {
        return mail_id;
    }

    public void setMail_id(String mail_id) {
        this.mail_id = mail_id;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}
