package ch.pridatra.aquamap;

import ch.pridatra.aquamap.model.Category;
import ch.pridatra.aquamap.model.LocationModel;

public class LocationEntry {
    public final LocationModel location;
    public final Category detail;
    public boolean selected;

    /**
     * detail is looked up once. Signatures loaded later do not update it.
     */
    public LocationEntry(LocationModel location) {
        this.location = location;
        this.detail = AquamapData.signatures.get(location.signatureId);
    }
}
