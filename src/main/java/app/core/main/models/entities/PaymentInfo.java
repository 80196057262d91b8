/*
 * Holds the card details as plain strings with a getter and setter for each, and no value is
 * parsed or checked when it is set.
 */
package app.core.main.models.entities;

/**
 * The card details entered on the payment page. Every value is kept as the text the user entered
 * or picked; an unset value is "".
 */
public class PaymentInfo {

    private String cardHolderName = "";
    private String cardNumber = "";
    private String cvv = "";
    private String expiryMonth = "";
    private String expiryYear = "";
    private String cardType = "";

    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * Each setter stores the value as given, so a null passed in replaces the "" default and the
     * getter then returns null.
     */
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        // The card number is stored exactly as passed, so any spaces or dashes the user typed stay
        // in it.
        this.cardNumber = cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
