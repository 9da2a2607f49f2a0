/*
 * Holds one evaluation result as plain strings, so the page decides how to show or parse each
 * value. The presenter passes the bean from the reply to the view unchanged. Fields have no
 * defaults, so any key the reply lacks stays null. Callers must treat null like the empty and NA
 * cases.
 */
package com.quamedex.dofunassistant.main.module.evaluation.bean;

/**
 * One day's driving scores (body of queryUserDriveGrade) together with the grade and insurance
 * discount (from the drive grade query). All values are kept as the text the server sends; "NA" or
 * empty means not present. Gson reads and writes the fields under these names.
 */
public class DrivingEvaluationBean {
    /**
     * Every score field is text, so parsing one as a number must allow for NA, empty and null
     * before converting.
     */
    private String score;
    private String tobay;
    private String total;
    private String duration;
    private String mileage;
    private String rapidacce;
    private String rapiddece;
    private String sharpturn;
    private String grade;
    private String discount;
    private String discount_url;
    private String discount_percent;

    /**
     * Getters return the stored text as it is, null included, with no conversion or default.
     */
    public String getScore() {
        return score;
    }

    /**
     * Setters store the value as given, without trimming, parsing or checks, so any later parsing
     * is up to the reader.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public String getTobay() {
        return tobay;
    }

    public void setTobay(String tobay) {
        this.tobay = tobay;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getRapidacce() {
        return rapidacce;
    }

    public void setRapidacce(String rapidacce) {
        this.rapidacce = rapidacce;
    }

    public String getRapiddece() {
        return rapiddece;
    }

    public void setRapiddece(String rapiddece) {
        this.rapiddece = rapiddece;
    }

    public String getSharpturn() {
        return sharpturn;
    }

    public void setSharpturn(String sharpturn) {
        this.sharpturn = sharpturn;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount_url() {
        return discount_url;
    }

    public void setDiscount_url(String discount_url) {
        this.discount_url = discount_url;
    }

    public String getDiscount_percent() {
        return discount_percent;
    }

    public void setDiscount_percent(String discount_percent) {
        this.discount_percent = discount_percent;
    }

    @Override
    public String toString() {
        // Lists every field, absent ones printed as null, for logging a reply as it arrived.
        return "DrivingEvaluationBean{" +
                "score='" + score + '\'' +
                ", tobay='" + tobay + '\'' +
                ", total='" + total + '\'' +
                ", duration='" + duration + '\'' +
                ", mileage='" + mileage + '\'' +
                ", rapidacce='" + rapidacce + '\'' +
                ", rapiddece='" + rapiddece + '\'' +
                ", sharpturn='" + sharpturn + '\'' +
                ", grade='" + grade + '\'' +
                ", discount='" + discount + '\'' +
                ", discount_url='" + discount_url + '\'' +
                ", discount_percent='" + discount_percent + '\'' +
                '}';
    }
}
