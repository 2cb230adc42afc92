/*
 * Abstract Model that supplies an endpoint per action code and string request parameters.
 */
package com.galromex.designer.model.base;

import java.util.Map;

public abstract class ApiModel extends Model {

    public abstract String getEndpoint(int action);

    public abstract Map<String, String> getParams();

}
