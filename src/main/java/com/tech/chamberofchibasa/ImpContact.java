/*
 * Plain data holder for a contact, with a serial number, name, contact text and image reference.
 * The public no-argument constructor and the get/set pairs let a bean-style mapper create and fill
 * instances. The constructors set the fields directly.
 */
package com.tech.chamberofchibasa;

public class ImpContact {

    int serial_number;
    String imp_name;
    String imp_cont;
    String imp_image;
    public ImpContact() {

    }

    /**
     * Leaves imp_image null; use the four-argument form to set it.
     */
    public ImpContact(int serial_number, String imp_name, String imp_cont) {
        this.serial_number = serial_number;
        this.imp_name = imp_name;
        this.imp_cont = imp_cont;
    }

    public ImpContact(int serial_number, String imp_name, String imp_cont, String imp_image) {
        this.serial_number = serial_number;
        this.imp_name = imp_name;
        this.imp_cont = imp_cont;
        this.imp_image=imp_image;
    }

    public int getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(int serial_number) {
        this.serial_number = serial_number;
    }

    public String getImp_name() {
        return imp_name;
    }

    public void setImp_name(String imp_name) {
        this.imp_name = imp_name;
    }

    public String getImp_cont() {
        return imp_cont;
    }

    public void setImp_cont(String imp_cont) {
        this.imp_cont = imp_cont;
    }


    public String getImp_image() {
        return imp_image;
    }

    public void setImp_image(String imp_image) {
        this.imp_image = imp_image;
    }
}
