/*
 * Carries a guest's name, email and photo as strings, built empty and filled through setters; the
 * fields match the name, email and photo keys the tests store under Guest_Information.
 */
package com.tech.chamberofchibasa;

public class GuestInformation {

    String name;
    String email;
    String photo;

    public GuestInformation() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
