package de.soldato.android.util;

public final class LocationUtils {

    /**
     * Compute the distance between two geographic positions on the WGS-84 ellipsoid (Vincenty's inverse formula).
     *
     * @param lat1 the latitude of the position from which the distance is computed
     * @param lon1 the longitude of the position from which the distance is computed
     * @param lat2 the latitude of the position to which the distance is computed
     * @param lon2 the longitude of the position to which the distance is computed
     * @return the distance in meter
     */
    public static float computeDistance(double lat1, double lon1, double lat2, double lon2) {
        double b = 6356752.3142; // semi-minor axis in meter
        double f = 0.0033528106718309896; // flattening
        // This is (a² − b²) / b², the second eccentricity squared, used for uSq below.
        double aSqMinusBSqOverBSq = 0.006739496756586903;
        // This is π / 180.
        double degToRad = 0.017453292519943295;
        double L = lon2 * degToRad - lon1 * degToRad;
        double A = 0.0;
        // U1 and U2 are the reduced latitudes. The factor 0.996647189328169 equals 1 − f.
        double U1 = Math.atan(0.996647189328169 * Math.tan(lat1 * degToRad));
        double U2 = Math.atan(0.996647189328169 * Math.tan(lat2 * degToRad));
        double cosU1 = Math.cos(U1);
        double cosU2 = Math.cos(U2);
        double sinU1 = Math.sin(U1);
        double sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        double sigma = 0.0;
        double deltaSigma = 0.0;

        double lambda = L;
        // The loop is capped at 20 iterations. If lambda does not converge (near-antipodal
        // points), the values from the last pass are used.
        for (int iter = 0; iter < 20; iter++) {
            double lambdaOrig = lambda;
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
            double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // For coincident points sinSigma is 0. This guard avoids dividing by zero, and the
            // result is then 0.
            double sinAlpha = sinSigma == 0.0 ? 0.0 : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            // For lines along the equator cosSqAlpha is 0, so cos2SM is set to 0 instead of
            // dividing by it.
            double cos2SM = cosSqAlpha == 0.0 ? 0.0 : cosSigma - 2.0 * sinU1sinU2 / cosSqAlpha;
            double uSq = cosSqAlpha * aSqMinusBSqOverBSq;
            A = 1.0 + uSq / 16384.0 * (4096.0 + uSq * (-768.0 + uSq * (320.0 - 175.0 * uSq)));
            double B = uSq / 1024.0 * (256.0 + uSq * (-128.0 + uSq * (74.0 - 47.0 * uSq)));
            double C = f / 16.0 * cosSqAlpha * (4.0 + f * (4.0 - 3.0 * cosSqAlpha));
            double cos2SMSq = cos2SM * cos2SM;

            deltaSigma = B * sinSigma * (cos2SM + B / 4.0 * (cosSigma * (-1.0 + 2.0 * cos2SMSq) -
                    B / 6.0 * cos2SM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SMSq)));

            lambda = L + (1.0 - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SM + C * cosSigma * (-1.0 + 2.0 * cos2SM * cos2SM)));

            // stop as soon as lambda converges
            double delta = (lambda - lambdaOrig) / lambda;
            if (Math.abs(delta) < 1e-12) {
                break;
            }
        }

        // The distance in metres is narrowed to float.
        return (float) (b * A * (sigma - deltaSigma));
    }

}
