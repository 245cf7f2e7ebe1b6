/*
 * Answer to a barcode code request: a status number and the code text.
 */
package nl.brarivan.lib.model;

public class MobileBarcodeCodeResponse {
    private int status;
    private String code;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
