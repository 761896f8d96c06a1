// Stand-in for FML's ReflectionHelper: tries each given name on the class's declared members and
// throws when none exists.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
    public static class UnableToFindFieldException extends RuntimeException {
        UnableToFindFieldException(String[] names) { super("No field " + String.join("/", names)); }
    }
    public static class UnableToFindMethodException extends RuntimeException {
        UnableToFindMethodException(String[] names) { super("No method " + String.join("/", names)); }
    }

    private static Field field(Class<?> type, String... names) {
        for (String name : names) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new UnableToFindFieldException(names);
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> type, E instance, String... names) {
        try {
            return (T) field(type, names).get(instance);
        } catch (IllegalAccessException exception) {
            throw new UnableToFindFieldException(names);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> type, T instance, E value, String... names) {
        try {
            field(type, names).set(instance, value);
        } catch (IllegalAccessException exception) {
            throw new UnableToFindFieldException(names);
        }
    }

    public static <E> Method findMethod(Class<? super E> type, E instance, String[] names, Class<?>... parameters) {
        for (String name : names) {
            try {
                Method method = type.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new UnableToFindMethodException(names);
    }
}
