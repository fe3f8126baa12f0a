package com.obsalio.standin; final class PlatformEndpoints { static void register(StandInServer server) {} }
