/*
 * Wraps a list of KTrip objects returned together as one result.
 */
package com.norrelix.data.pojos;

import java.util.ArrayList;

public class TripResult {
    public ArrayList<KTrip> trips;
}
