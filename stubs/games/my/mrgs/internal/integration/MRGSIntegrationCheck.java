// Stand-in for the MRGS core: one diagnostic object per type.
package games.my.mrgs.internal.integration;

import java.util.HashMap;
import java.util.Map;

public final class MRGSIntegrationCheck {
    private static final Map<Class<?>, Object> diagnostics = new HashMap<>();

    public static synchronized <T> T getDiagnosticInfo(Class<T> type) {
        try {
            if (!diagnostics.containsKey(type)) {
                diagnostics.put(type, type.getConstructor().newInstance());
            }
            return type.cast(diagnostics.get(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
