/*
 * Converts square metres to other area units and metres to other length units with one
 * multiplication or division each and no rounding. Zero stays zero, and a negative input gives a
 * negative output.
 */
package com.garnolin.areacalculator.map;

public class UnitConverter {

    public static double squareMetersToSquareKm(double meters) {
        // Example: 2,500,000 m² gives 2.5 km². Hectares likewise divide by 10,000, so 25,000 m² is
        // 2.5 ha.
        return meters / 1000000;
    }

    public static double squareMetersToSquareMiles(double meters) {
        return meters * 0.000000386102159;
    }

    public static double squareMetersToAcres(double meters) {
        return meters * 0.00024711000151000917;
    }

    public static double squareMetersToHectares(double meters) {
        return meters / 10000;
    }

    public static double squareMetersToSquareFeet(double meters) {
        return meters * 10.763999938964844;
    }

    public static double squareMetersToSquareYards(double meters) {
        return meters * 1.1959999799728394;
    }


    public static double metersToKilometers(double meters) {
        return meters / 1000;
    }

    public static double metersToMiles(double meters) {
        return meters * 0.0006213699816726148;
    }

    public static double metersToFeet(double meters) {
        return meters * 3.2808001041412354;
    }

    public static double metersToYards(double meters) {
        return meters * 1.0936000347137451;
    }

}
