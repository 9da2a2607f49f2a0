package com.norrelix.data.pojos;

/**
 * 警告记录, the data of GET /1.1/tv and PUT /1.1/tv/city.
 * The SDK reads none of its fields, so it declares none and
 * Gson passes over the fields of the reply.
 */
public class KViolation {

}
