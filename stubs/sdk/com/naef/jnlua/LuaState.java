package com.naef.jnlua;

/**
 * Stand-in for the engine's Lua binding: only the type that MoaiFacebook.onLuaBinding is handed.
 */
public class LuaState
{
}
