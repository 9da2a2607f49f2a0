/*
 * Plain data holder for an assessment result. It carries the overall discount and per-behavior
 * values as strings, jam and familiar as floats, nested scores in AssessmentsEntity, related links
 * and tags; toString renders all of it except comment for logging.
 */
package com.norrelix.data.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上次评级
 */
public class KAssessment {
    /**
     * Starts at 0 until a value is assigned, so 0 means no id was set.
     */
    public int gradeId = 0;                           //上次评级的Id
    public String queryAssessments;
    public String discount;                   //评级折扣
    public String mileage;
    public String speed;
    public String duration;
    public String brake;
    public String acceleration;
    public String turn;
    public float jam;                      //拥堵
    public float familiar;                //熟悉
    public String comment;  //评语
    public AssessmentsEntity assessments;         //评测内容
    public KExtraLink links;  //链接
    public ArrayList<String> dateRange;
    public ArrayList<String> tags;  //特征标签

    @Override
    public String toString() {
        // Labels the output "Grade" and prints gradeId as id, acceleration as acce and dateRange
        // as date_range; the comment field is not included.
        return "Grade{" +
                "id=" + gradeId +
                ", queryAssessments='" + queryAssessments + '\'' +
                ", discount='" + discount + '\'' +
                ", mileage=" + mileage +
                ", speed='" + speed + '\'' +
                ", duration=" + duration +
                ", brake='" + brake + '\'' +
                ", acce='" + acceleration + '\'' +
                ", turn='" + turn + '\'' +
                ", jam='" + jam + '\'' +
                ", familiar='" + familiar + '\'' +
                ", assessments=" + assessments +
                ", links=" + links +
                ", date_range=" + dateRange +
                ", tags=" + tags +

                '}';
    }

    /**
     * Holds the four numeric scores as doubles and, unlike the outer class, is Serializable.
     */
    public static class AssessmentsEntity implements Serializable {
        public double brakeScore;
        public double accelerationScore;
        public double turnScore;
        public double speedScore;

    }
}
