/*
 * Defines named long constants for socket control commands and registers each one with EnumBase
 * under a string name, so the base class holds a name and value pair for every code. Each constant
 * is built by passing a literal to Conversions.convert. Literals above Integer.MAX_VALUE carry the
 * L suffix and are passed with 10 as the second argument, while smaller ones are passed with 9. No
 * two literals are equal. The static field initializers run in textual order before the static
 * block below, so every constant already holds its computed value when it is registered.
 */
package com.belvovio.viewer.internal.net.socket.ioctl;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.core.platform.base.system.primitives.Conversions;

/// <summary>
/// IOCTL commands for socket.
/// </summary>
public final class SocketIoctlCodes extends EnumBase {

    /**
     * The private constructor means no instances can be made, so callers read the constants
     * statically and only the static block touches EnumBase.
     */
    private SocketIoctlCodes() {
    }

    /// <summary>
    /// AbsorbRouterAlert.
    /// </summary>
    public static final long ABSORB_ROUTER_ALERT = Conversions.convert(2550136837L, 10);
    /// <summary>
    /// AddMulticastGroupOnInterface.
    /// </summary>
    public static final long ADD_MULTICAST_GROUP_ON_INTERFACE = Conversions.convert(2550136842L, 10);
    /// <summary>
    /// AddressListChange.
    /// </summary>
    public static final long ADDRESS_LIST_CHANGE = Conversions.convert(671088663, 9);
    /// <summary>
    /// AddressListQuery.
    /// </summary>
    public static final long ADDRESS_LIST_QUERY = Conversions.convert(1207959574, 9);
    /// <summary>
    /// AddressListSort.
    /// </summary>
    public static final long ADDRESS_LIST_SORT = Conversions.convert(3355443225L, 10);
    /// <summary>
    /// AssociateHandle.
    /// </summary>
    public static final long ASSOCIATE_HANDLE = Conversions.convert(2281701377L, 10);
    /// <summary>
    /// AsyncIO.
    /// </summary>
    public static final long ASYNC_IO = Conversions.convert(2147772029L, 10);
    /// <summary>
    /// BindToInterface.
    /// </summary>
    public static final long BIND_TO_INTERFACE = Conversions.convert(2550136840L, 10);
    /// <summary>
    /// DataToRead.
    /// </summary>
    public static final long DATA_TO_READ = Conversions.convert(1074030207, 9);
    /// <summary>
    /// DeleteMulticastGroupFromInterface.
    /// </summary>
    public static final long DELETE_MULTICAST_GROUP_FROM_INTERFACE = Conversions.convert(2550136843L, 10);
    /// <summary>
    /// EnableCircularQueuing.
    /// </summary>
    public static final long ENABLE_CIRCULAR_QUEUING = Conversions.convert(671088642, 9);
    /// <summary>
    /// Flush.
    /// </summary>
    public static final long FLUSH = Conversions.convert(671088644, 9);
    /// <summary>
    /// GetBroadcastAddress.
    /// </summary>
    public static final long GET_BROADCAST_ADDRESS = Conversions.convert(1207959557, 9);
    /// <summary>
    /// GetExtensionFunctionPointer.
    /// </summary>
    public static final long GET_EXTENSION_FUNCTION_POINTER = Conversions.convert(3355443206L, 10);
    /// <summary>
    /// GetGroupQos.
    /// </summary>
    public static final long GET_GROUP_QOS = Conversions.convert(3355443208L, 10);
    /// <summary>
    /// GetQos.
    /// </summary>
    public static final long GET_QOS = Conversions.convert(3355443207L, 10);
    /// <summary>
    /// KeepAliveValues
    /// </summary>
    public static final long KEEP_ALIVE_VALUES = Conversions.convert(2550136836L, 10);
    /// <summary>
    /// LimitBroadcasts.
    /// </summary>
    public static final long LIMIT_BROADCASTS = Conversions.convert(2550136839L, 10);
    /// <summary>
    /// MulticastInterface.
    /// </summary>
    public static final long MULTICAST_INTERFACE = Conversions.convert(2550136841L, 10);
    /// <summary>
    /// MulticastScope.
    /// </summary>
    public static final long MULTICAST_SCOPE = Conversions.convert(2281701386L, 10);
    /// <summary>
    /// MultipointLoopback.
    /// </summary>
    public static final long MULTIPOINT_LOOPBACK = Conversions.convert(2281701385L, 10);
    /// <summary>
    /// NamespaceChange.
    /// </summary>
    public static final long NAMESPACE_CHANGE = Conversions.convert(2281701401L, 10);
    /// <summary>
    /// NonBlockingIO.
    /// </summary>
    public static final long NON_BLOCKING_IO = Conversions.convert(2147772030L, 10);
    /// <summary>
    /// OobDataRead.
    /// </summary>
    public static final long OOB_DATA_READ = Conversions.convert(1074033415, 9);
    /// <summary>
    /// QueryTargetPnpHandle.
    /// </summary>
    public static final long QUERY_TARGET_PNP_HANDLE = Conversions.convert(1207959576, 9);
    /// <summary>
    /// ReceiveAll.
    /// </summary>
    public static final long RECEIVE_ALL = Conversions.convert(2550136833L, 10);
    /// <summary>
    /// ReceiveAllIgmpMulticast.
    /// </summary>
    public static final long RECEIVE_ALL_IGMP_MULTICAST = Conversions.convert(2550136835L, 10);
    /// <summary>
    /// ReceiveAllMulticast.
    /// </summary>
    public static final long RECEIVE_ALL_MULTICAST = Conversions.convert(2550136834L, 10);
    /// <summary>
    /// RoutingInterfaceChange.
    /// </summary>
    public static final long ROUTING_INTERFACE_CHANGE = Conversions.convert(2281701397L, 10);
    /// <summary>
    /// RoutingInterfaceQuery.
    /// </summary>
    public static final long ROUTING_INTERFACE_QUERY = Conversions.convert(3355443220L, 10);
    /// <summary>
    /// SetGroupQos.
    /// </summary>
    public static final long SET_GROUP_QOS = Conversions.convert(2281701388L, 10);
    /// <summary>
    /// SetQos.
    /// </summary>
    public static final long SET_QOS = Conversions.convert(2281701387L, 10);
    /// <summary>
    /// TranslateHandle.
    /// </summary>
    public static final long TRANSLATE_HANDLE = Conversions.convert(3355443213L, 10);
    /// <summary>
    /// UnicastInterface.
    /// </summary>
    public static final long UNICAST_INTERFACE = Conversions.convert(2550136838L, 10);

    static {
        // An anonymous EnumInfo subclass, given this class and Long.class as the value type, fills
        // itself in its instance initializer (the inner braces) before register receives it. Each
        // long constant is autoboxed to Long when passed to addValue. This block must stay after
        // the field declarations: the fields are computed by a method call, so they are not
        // compile-time constants, and if the block ran first every registered value would still be
        // zero.
        EnumBase.register(new EnumInfo(SocketIoctlCodes.class, Long.class) {{
            // Display names are written out as literal strings and are not derived from the field
            // names. Adding a field therefore also needs an addValue line here, or the new code is
            // never registered. Renaming a field does not change its registered name.
            addValue("AbsorbRouterAlert", ABSORB_ROUTER_ALERT);
            addValue("AddMulticastGroupOnInterface", ADD_MULTICAST_GROUP_ON_INTERFACE);
            addValue("AddressListChange", ADDRESS_LIST_CHANGE);
            addValue("AddressListQuery", ADDRESS_LIST_QUERY);
            addValue("AddressListSort", ADDRESS_LIST_SORT);
            addValue("AssociateHandle", ASSOCIATE_HANDLE);
            // The registered name keeps "IO" in upper case, so name lookups must use "AsyncIO"
            // exactly as written here rather than a form built from the field name ASYNC_IO.
            addValue("AsyncIO", ASYNC_IO);
            addValue("BindToInterface", BIND_TO_INTERFACE);
            addValue("DataToRead", DATA_TO_READ);
            addValue("DeleteMulticastGroupFromInterface", DELETE_MULTICAST_GROUP_FROM_INTERFACE);
            addValue("EnableCircularQueuing", ENABLE_CIRCULAR_QUEUING);
            addValue("Flush", FLUSH);
            addValue("GetBroadcastAddress", GET_BROADCAST_ADDRESS);
            addValue("GetExtensionFunctionPointer", GET_EXTENSION_FUNCTION_POINTER);
            addValue("GetGroupQos", GET_GROUP_QOS);
            addValue("GetQos", GET_QOS);
            // Registration follows the same alphabetical order as the field declarations, which
            // makes it easy to check each field against its entry when inserting new codes.
            addValue("KeepAliveValues", KEEP_ALIVE_VALUES);
            addValue("LimitBroadcasts", LIMIT_BROADCASTS);
            addValue("MulticastInterface", MULTICAST_INTERFACE);
            addValue("MulticastScope", MULTICAST_SCOPE);
            addValue("MultipointLoopback", MULTIPOINT_LOOPBACK);
            addValue("NamespaceChange", NAMESPACE_CHANGE);
            // Like AsyncIO, this name keeps the upper-case "IO" suffix, unlike the underscored
            // field NON_BLOCKING_IO.
            addValue("NonBlockingIO", NON_BLOCKING_IO);
            addValue("OobDataRead", OOB_DATA_READ);
            addValue("QueryTargetPnpHandle", QUERY_TARGET_PNP_HANDLE);
            // The three ReceiveAll entries use consecutive literals passed with 10 (2550136833,
            // 2550136834 and 2550136835), registered in alphabetical rather than numeric order.
            // "ReceiveAllIgmpMulticast" sorts before "ReceiveAllMulticast" because 'I' comes
            // before 'M'.
            addValue("ReceiveAll", RECEIVE_ALL);
            addValue("ReceiveAllIgmpMulticast", RECEIVE_ALL_IGMP_MULTICAST);
            addValue("ReceiveAllMulticast", RECEIVE_ALL_MULTICAST);
            addValue("RoutingInterfaceChange", ROUTING_INTERFACE_CHANGE);
            addValue("RoutingInterfaceQuery", ROUTING_INTERFACE_QUERY);
            addValue("SetGroupQos", SET_GROUP_QOS);
            addValue("SetQos", SET_QOS);
            addValue("TranslateHandle", TRANSLATE_HANDLE);
            // This is the last of the 34 addValue calls, one for each of the 34 constants, so
            // every declared field is registered exactly once.
            addValue("UnicastInterface", UNICAST_INTERFACE);
        }});
    }
}
