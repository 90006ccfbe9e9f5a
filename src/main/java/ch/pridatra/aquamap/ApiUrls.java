/*
 * Holds the server address, the REST endpoints built from it and the supported language codes. The
 * static block assembles host from literal pieces and then lets the aquamap.host system property
 * replace it. restUrl and restUrlSlash are computed from host only after that block has run.
 */
package ch.pridatra.aquamap;

import java.util.ArrayList;
import java.util.Arrays;

public class ApiUrls {
        // the host is assembled piece by piece when the class is loaded
        public static String host ="ht";
        static {
            host += "tp:";
            for (int i=0;i<2;i++)
                host +="/";
            host += "aquamap.";

            // Appends one character for each index from 0 to 15, picked by the switch; indexes
            // with no case of their own fall to the default branch.
            for (int i=0;i<=15;i++) {
                switch (i) {
                    case 1:
                    case 14:
                        host+='l';
                        break;
                    case 3:
                    case 11:
                        host+='s';
                        break;
                    case 4:
                    case 12:
                        host+='t';
                        break;
                    case 6:
                        host+='c';
                        break;
                    case 7:
                        host+='b';
                        break;
                    case 10:
                        host+='n';
                        break;
                    case 15:
                        host+='k';
                        break;
                    case 5:
                        host+="i";
                        break;
                    case 2:
                    case 9:
                    case 13:
                        host+=String.valueOf("MAmuster".charAt(1)).toLowerCase();
                        break;
                    default: host += 'e';
                        break;
                }
            }
            host += ".com";
            // A value set for aquamap.host replaces the assembled host outright, so it has to be a
            // full base that "/restful" can be appended to.
            host = System.getProperty("aquamap.host", host);
        }
        /**
         * Declared after the static block so it is initialized from the final host; placed above
         * the block, it would capture only the first piece.
         */
        public static final String restUrl = host + "/restful";
        public static final String restUrlSlash = restUrl + "/";
        public static final ArrayList supportedLanguages = new ArrayList(Arrays.asList("de","fr","it"));

}
