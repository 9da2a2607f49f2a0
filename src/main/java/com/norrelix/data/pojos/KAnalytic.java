package com.norrelix.data.pojos;

/**
 * 成绩单记录, the data of GET /1.2/scores/latest.
 * The SDK reads none of its fields, so it declares none and
 * Gson passes over the fields of the reply.
 */
public class KAnalytic {

}
