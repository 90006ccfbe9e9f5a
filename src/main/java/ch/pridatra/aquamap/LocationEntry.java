package ch.pridatra.aquamap;

import ch.pridatra.aquamap.model.Category;
import ch.pridatra.aquamap.model.LocationModel;

public class LocationEntry {
    public final LocationModel location;
    public final Category signature;
    public boolean onMap;

    /**
     * signature is looked up once. Signatures loaded later do not update it.
     */
    public LocationEntry(LocationModel location) {
        this.location = location;
        this.signature = AquamapData.signatures.get(location.signatureId);
    }
}
